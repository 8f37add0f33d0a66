// Stand-in for the IDE's Maven artifact (a dependency of a Maven project).
package org.jetbrains.idea.maven.model;

import java.io.File;

public class MavenArtifact {
  private final String myGroupId;
  private final String myArtifactId;
  private final String myVersion;
  private final String myType;
  private final String myClassifier;
  private final String myScope;
  private final File myFile;

  public MavenArtifact(String groupId, String artifactId, String version, String type, String classifier, String scope, File file) {
    myGroupId = groupId;
    myArtifactId = artifactId;
    myVersion = version;
    myType = type;
    myClassifier = classifier;
    myScope = scope;
    myFile = file;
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

  /**
   * Here it is the same as the version, while the IDE's artifact turns a timestamped snapshot
   * version into its SNAPSHOT form.
   */
  public String getBaseVersion() {
    return myVersion;
  }

  public String getType() {
    return myType;
  }

  public String getClassifier() {
    return myClassifier;
  }

  public String getScope() {
    return myScope;
  }

  public String getExtension() {
    return switch (myType) {
      case "war", "ear", "rar", "sar", "har", "pom" -> myType;
      default -> "jar";
    };
  }

  public File getFile() {
    return myFile;
  }

  public String getPath() {
    return myFile.getPath().replace(File.separatorChar, '/');
  }

  public String getLibraryName() {
    return "Maven: " + myGroupId + ":" + myArtifactId + ":" + (myClassifier == null ? "" : myClassifier + ":") + myVersion;
  }

  @Override
  public String toString() {
    return myGroupId + ":" + myArtifactId + ":" + myType + ":" + myVersion;
  }
}
