// Stand-in for the IDE's copy of a directory's content into an artifact.
package com.intellij.packaging.impl.elements;

import com.intellij.packaging.elements.PackagingElement;

public class DirectoryCopyPackagingElement extends PackagingElement<Object> {
  private final String myDirectoryPath;

  public DirectoryCopyPackagingElement(String directoryPath) {
    myDirectoryPath = directoryPath;
  }

  public String getDirectoryPath() {
    return myDirectoryPath;
  }

  @Override
  public DirectoryCopyPackagingElement copy() {
    return new DirectoryCopyPackagingElement(myDirectoryPath);
  }

  @Override
  public String toString() {
    return "dir:" + myDirectoryPath;
  }
}
