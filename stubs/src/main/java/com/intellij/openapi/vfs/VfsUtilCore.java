// Stand-in for the IDE's virtual file utilities.
package com.intellij.openapi.vfs;

public class VfsUtilCore {
  public static String urlToPath(String url) {
    if (url == null) return null;
    int i = url.indexOf("://");
    String path = i < 0 ? url : url.substring(i + 3);
    return path.endsWith("!/") ? path.substring(0, path.length() - 2) : path;
  }

  public static String pathToUrl(String path) {
    return "file://" + path;
  }

  public static String getRelativePath(VirtualFile file, VirtualFile ancestor, char separator) {
    String path = file.getPath();
    String root = ancestor.getPath();
    if (path.equals(root)) return "";
    if (!path.startsWith(root.endsWith("/") ? root : root + "/")) return null;
    return path.substring(root.length() + (root.endsWith("/") ? 0 : 1)).replace('/', separator);
  }

  public static boolean isAncestor(VirtualFile ancestor, VirtualFile file, boolean strict) {
    String relative = getRelativePath(file, ancestor, '/');
    return relative != null && !(strict && relative.isEmpty());
  }

  public static java.io.File virtualToIoFile(VirtualFile file) {
    return new java.io.File(urlToPath(file.getUrl()));
  }

  public static String loadText(VirtualFile file) throws java.io.IOException {
    // Reads the disk path as UTF-8, unlike the IDE, which decodes with the file's own charset.
    return java.nio.file.Files.readString(java.nio.file.Path.of(file.getPath()));
  }
}
