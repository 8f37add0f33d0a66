// Stand-in for the IDE's file utilities.
package com.intellij.openapi.util.io;

import java.io.File;

public class FileUtil {
  public static boolean createParentDirs(File file) {
    File parent = file.getParentFile();
    return parent == null || parent.isDirectory() || parent.mkdirs();
  }

  public static String toSystemDependentName(String path) {
    return path.replace('/', java.io.File.separatorChar).replace('\\', java.io.File.separatorChar);
  }

  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }

  public static boolean isAbsolute(String path) {
    return new File(path).isAbsolute();
  }

  public static String toCanonicalPath(String path) {
    // Uses the platform separator, unlike IntelliJ, which returns forward slashes.
    return path == null ? null : java.nio.file.Path.of(path).normalize().toString();
  }

  public static boolean pathsEqual(String path1, String path2) {
    // Always case-sensitive, unlike IntelliJ, which ignores case on case-insensitive file systems.
    return path1 == null ? path2 == null : path2 != null && toCanonicalPath(path1).equals(toCanonicalPath(path2));
  }

  public static File createTempFile(String prefix, String suffix, boolean deleteOnExit) throws java.io.IOException {
    File file = File.createTempFile(prefix, suffix);
    if (deleteOnExit) file.deleteOnExit();
    return file;
  }

  public static void writeToFile(File file, String text) throws java.io.IOException {
    createParentDirs(file);
    java.nio.file.Files.writeString(file.toPath(), text);
  }

  /** The files under a root, the root first. */
  public static com.intellij.util.containers.JBTreeTraverser<File> fileTraverser(File root) {
    return com.intellij.util.containers.JBTreeTraverser.<File>from(f -> {
      File[] children = f.listFiles();
      return children == null ? java.util.List.of() : java.util.Arrays.asList(children);
    }).withRoot(root);
  }
}
