// Stand-in for the IDE's kind of packaging element: the class of its elements.
package com.intellij.packaging.elements;

public class PackagingElementType<E extends PackagingElement<?>> {
  private final String myId;
  private final Class<E> myElementClass;

  public PackagingElementType(String id, Class<E> elementClass) {
    myId = id;
    myElementClass = elementClass;
  }

  public String getId() {
    return myId;
  }

  public boolean isOfType(PackagingElement<?> element) {
    return myElementClass.isInstance(element);
  }
}
