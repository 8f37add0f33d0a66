// Stand-in for the IDE's virtual file utilities.
package com.intellij.openapi.vfs;

import java.io.File;
import java.nio.file.Path;

/**
 * Unlike the IDE, lookups here ignore the refresh flag, and a jar entry is returned as its own
 * jar.
 */
public class VfsUtil extends VfsUtilCore {
  public static VirtualFile findFileByIoFile(File file, boolean refresh) {
    return LocalFileSystem.getInstance().findFileByIoFile(file);
  }

  public static VirtualFile findFile(Path path, boolean refresh) {
    return LocalFileSystem.getInstance().findFileByIoFile(path.toFile());
  }

  public static VirtualFile getVirtualFileForJar(VirtualFile entry) {
    return entry;
  }

  public static VirtualFile getRootFile(VirtualFile file) {
    VirtualFile root = file;
    while (root.getParent() != null) root = root.getParent();
    return root;
  }

  public static String findRelativePath(VirtualFile src, VirtualFile dst, char separator) {
    return getRelativePath(dst, src, separator);
  }

  public static void saveText(VirtualFile file, String text) throws java.io.IOException {
    java.nio.file.Files.writeString(java.nio.file.Path.of(file.getPath()), text);
  }
}
