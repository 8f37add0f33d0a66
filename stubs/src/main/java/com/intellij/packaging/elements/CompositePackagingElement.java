// Stand-in for the IDE's packaging element with children (a directory, an archive, an artifact's root).
package com.intellij.packaging.elements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class CompositePackagingElement<S> extends PackagingElement<S> {
  private final List<PackagingElement<?>> myChildren = new ArrayList<>();

  public String getName() {
    return null;
  }

  public List<PackagingElement<?>> getChildren() {
    return Collections.unmodifiableList(new ArrayList<>(myChildren));
  }

  public <T extends PackagingElement<?>> T addOrFindChild(T child) {
    for (PackagingElement<?> element : myChildren) {
      if (element instanceof CompositePackagingElement && child instanceof CompositePackagingElement &&
          element.getClass() == child.getClass() && ((CompositePackagingElement<?>)element).getName().equals(((CompositePackagingElement<?>)child).getName())) {
        @SuppressWarnings("unchecked") T found = (T)element;
        for (PackagingElement<?> grandChild : ((CompositePackagingElement<?>)child).getChildren()) ((CompositePackagingElement<?>)found).addOrFindChild(grandChild);
        return found;
      }
    }
    // Unlike the IDE, which returns an existing equal element, a non-composite child is always
    // appended here, so duplicates can pile up.
    myChildren.add(child);
    return child;
  }

  public void removeChild(PackagingElement<?> child) {
    myChildren.remove(child);
  }

  public void removeChildren(Collection<? extends PackagingElement<?>> children) {
    myChildren.removeAll(children);
  }

  public CompositePackagingElement<?> findCompositeChild(String name) {
    for (PackagingElement<?> child : myChildren) {
      if (child instanceof CompositePackagingElement && name.equals(((CompositePackagingElement<?>)child).getName())) {
        return (CompositePackagingElement<?>)child;
      }
    }
    return null;
  }
}
