// Stand-in for the IDE's inclusion of another artifact's output (by name) in an artifact.
package com.intellij.packaging.impl.elements;

import com.intellij.packaging.elements.PackagingElement;

public class ArtifactPackagingElement extends PackagingElement<Object> {
  private final String myArtifactName;

  public ArtifactPackagingElement(String artifactName) {
    myArtifactName = artifactName;
  }

  public String getArtifactName() {
    return myArtifactName;
  }

  @Override
  public ArtifactPackagingElement copy() {
    return new ArtifactPackagingElement(myArtifactName);
  }

  @Override
  public String toString() {
    return "artifact:" + myArtifactName;
  }
}
