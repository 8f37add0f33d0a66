// Stand-in for the IDE's factory of packaging elements.
package com.intellij.packaging.elements;

import com.intellij.packaging.impl.elements.DirectoryCopyPackagingElement;
import com.intellij.packaging.impl.elements.DirectoryPackagingElement;

public class PackagingElementFactory {
  private static final PackagingElementFactory INSTANCE = new PackagingElementFactory();

  public static PackagingElementFactory getInstance() {
    return INSTANCE;
  }

  /** The directory copy of {@code directoryPath}, inside the directories of {@code relativeOutputPath}. */
  public PackagingElement<?> createDirectoryCopyWithParentDirectories(String directoryPath, String relativeOutputPath) {
    PackagingElement<?> result = new DirectoryCopyPackagingElement(directoryPath);
    String[] names = relativeOutputPath.split("/");
    for (int i = names.length - 1; i >= 0; i--) {
      if (names[i].isEmpty()) continue;
      DirectoryPackagingElement directory = new DirectoryPackagingElement(names[i]);
      directory.addOrFindChild(result);
      result = directory;
    }
    return result;
  }

  public CompositePackagingElement<?> getOrCreateDirectory(CompositePackagingElement<?> parent, String relativePath) {
    CompositePackagingElement<?> current = parent;
    for (String name : relativePath.split("/")) {
      if (!name.isEmpty()) current = current.addOrFindChild(new DirectoryPackagingElement(name));
    }
    return current;
  }
}
