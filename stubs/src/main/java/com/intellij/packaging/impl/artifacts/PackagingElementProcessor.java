// Stand-in for the IDE's visitor of an artifact's packaging elements.
package com.intellij.packaging.impl.artifacts;

import com.intellij.packaging.elements.PackagingElement;

public abstract class PackagingElementProcessor<E extends PackagingElement<?>> {
  public abstract boolean process(E element, PackagingElementPath path);
}
