// Stand-in for the IDE's library files in an artifact.
package com.intellij.packaging.impl.elements;

import com.intellij.packaging.elements.PackagingElement;

public class LibraryPackagingElement extends PackagingElement<Object> {
  private final String myLibraryName;

  public LibraryPackagingElement(String libraryName) {
    myLibraryName = libraryName;
  }

  public String getLibraryName() {
    return myLibraryName;
  }

  @Override
  public LibraryPackagingElement copy() {
    return new LibraryPackagingElement(myLibraryName);
  }

  @Override
  public String toString() {
    return "lib:" + myLibraryName;
  }
}
