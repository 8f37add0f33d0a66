// Stand-in for the IDE's element of an artifact's layout.
package com.intellij.packaging.elements;

public abstract class PackagingElement<S> {
  /** A copy of this element alone (its children are copied by the caller). */
  public abstract PackagingElement<S> copy();
}
