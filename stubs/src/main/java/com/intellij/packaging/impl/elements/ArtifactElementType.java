// Stand-in for the IDE's kind of packaging element that includes another artifact.
package com.intellij.packaging.impl.elements;

import com.intellij.packaging.elements.PackagingElementType;

public class ArtifactElementType extends PackagingElementType<ArtifactPackagingElement> {
  public static final ArtifactElementType ARTIFACT_ELEMENT_TYPE = new ArtifactElementType();

  private ArtifactElementType() {
    super("artifact", ArtifactPackagingElement.class);
  }
}
