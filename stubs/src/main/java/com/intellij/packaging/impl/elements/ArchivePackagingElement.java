// Stand-in for the IDE's archive (jar, war, ear) in an artifact's layout.
package com.intellij.packaging.impl.elements;

import com.intellij.packaging.elements.CompositePackagingElement;

public class ArchivePackagingElement extends CompositePackagingElement<Object> {
  private final String myArchiveFileName;

  public ArchivePackagingElement(String archiveFileName) {
    myArchiveFileName = archiveFileName;
  }

  @Override
  public String getName() {
    return myArchiveFileName;
  }

  public String getArchiveFileName() {
    return myArchiveFileName;
  }

  @Override
  public ArchivePackagingElement copy() {
    return new ArchivePackagingElement(myArchiveFileName);
  }

  @Override
  public String toString() {
    return myArchiveFileName;
  }
}
