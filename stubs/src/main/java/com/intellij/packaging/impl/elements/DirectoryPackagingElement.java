// Stand-in for the IDE's directory in an artifact's layout.
package com.intellij.packaging.impl.elements;

import com.intellij.packaging.elements.CompositePackagingElement;

public class DirectoryPackagingElement extends CompositePackagingElement<Object> {
  private final String myName;

  public DirectoryPackagingElement(String name) {
    myName = name;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public DirectoryPackagingElement copy() {
    return new DirectoryPackagingElement(myName);
  }

  @Override
  public String toString() {
    return myName + "/";
  }
}
