// Stand-in for the IDE's artifact.
package com.intellij.packaging.artifacts;

public interface Artifact {
  String getName();

  ArtifactType getArtifactType();
}
