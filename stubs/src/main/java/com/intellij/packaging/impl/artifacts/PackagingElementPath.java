// Stand-in for the IDE's path of composite elements from an artifact's root down to an element.
package com.intellij.packaging.impl.artifacts;

import com.intellij.packaging.elements.CompositePackagingElement;

import java.util.ArrayList;
import java.util.List;

public class PackagingElementPath {
  private final List<CompositePackagingElement<?>> myParents;

  public PackagingElementPath(List<CompositePackagingElement<?>> parents) {
    myParents = new ArrayList<>(parents);
  }

  public CompositePackagingElement<?> getLastParent() {
    return myParents.isEmpty() ? null : myParents.get(myParents.size() - 1);
  }
}
