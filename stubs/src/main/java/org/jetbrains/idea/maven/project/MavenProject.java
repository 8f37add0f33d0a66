// Stand-in for the IDE's imported Maven project: its coordinates, folders, build plugins and dependencies.
package org.jetbrains.idea.maven.project;

import org.jetbrains.idea.maven.model.MavenArtifact;
import org.jetbrains.idea.maven.model.MavenPlugin;

import java.util.List;

public class MavenProject {
  private final String myDirectory;
  private final String myGroupId;
  private final String myArtifactId;
  private final String myVersion;
  private final String myPackaging;
  private final List<MavenPlugin> myPlugins;
  private final List<MavenArtifact> myDependencies;

  public MavenProject(String directory, String groupId, String artifactId, String version, String packaging,
                      List<MavenPlugin> plugins, List<MavenArtifact> dependencies) {
    myDirectory = directory;
    myGroupId = groupId;
    myArtifactId = artifactId;
    myVersion = version;
    myPackaging = packaging;
    myPlugins = plugins;
    myDependencies = dependencies;
  }

  public String getDirectory() {
    return myDirectory;
  }

  /**
   * Always the project directory plus /target in this stub, while the IDE's MavenProject reports
   * the build directory the POM configures.
   */
  public String getBuildDirectory() {
    return myDirectory + "/target";
  }

  /**
   * Always artifactId-version here, ignoring a finalName set in the POM, which the IDE's class
   * honours.
   */
  public String getFinalName() {
    return myArtifactId + "-" + myVersion;
  }

  public String getPackaging() {
    return myPackaging;
  }

  public String getDisplayName() {
    return myArtifactId;
  }

  public List<MavenArtifact> getDependencies() {
    return myDependencies;
  }

  public MavenPlugin findPlugin(String groupId, String artifactId) {
    for (MavenPlugin plugin : myPlugins) {
      if (plugin.getGroupId().equals(groupId) && plugin.getArtifactId().equals(artifactId)) return plugin;
    }
    return null;
  }

  public boolean isArtifact(MavenArtifact artifact) {
    return myGroupId.equals(artifact.getGroupId()) && myArtifactId.equals(artifact.getArtifactId()) && myVersion.equals(artifact.getVersion());
  }

  @Override
  public String toString() {
    return myGroupId + ":" + myArtifactId + ":" + myVersion;
  }
}
