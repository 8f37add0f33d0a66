// Stand-in for the IDE's root of an artifact's layout.
package com.intellij.packaging.elements;

public class ArtifactRootElement<S> extends CompositePackagingElement<S> {
  @Override
  public String getName() {
    return "";
  }

  @Override
  public ArtifactRootElement<S> copy() {
    return new ArtifactRootElement<>();
  }
}
