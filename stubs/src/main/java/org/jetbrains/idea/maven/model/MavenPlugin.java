// Stand-in for the IDE's Maven build plugin of a project: its version, executions and configuration.
package org.jetbrains.idea.maven.model;

import org.jdom.Element;

import java.util.List;

public class MavenPlugin {
  private final String myGroupId;
  private final String myArtifactId;
  private final String myVersion;
  private final Element myConfiguration;
  private final List<Execution> myExecutions;

  public MavenPlugin(String groupId, String artifactId, String version, Element configuration, List<Execution> executions) {
    myGroupId = groupId;
    myArtifactId = artifactId;
    myVersion = version;
    myConfiguration = configuration;
    myExecutions = executions;
  }

  public String getGroupId() {
    return myGroupId;
  }

  public String getArtifactId() {
    return myArtifactId;
  }

  public String getVersion() {
    return myVersion;
  }

  public Element getConfigurationElement() {
    return myConfiguration;
  }

  public List<Execution> getExecutions() {
    return myExecutions;
  }

  public record Execution(String executionId, String phase) {
    public String getExecutionId() {
      return executionId;
    }

    public String getPhase() {
      return phase;
    }
  }
}
