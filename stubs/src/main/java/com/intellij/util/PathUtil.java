// Stand-in for the IDE's path helpers.
package com.intellij.util;

import java.io.File;
import java.net.URISyntaxException;

public final class PathUtil {
  public static String getLocalPath(String path) {
    if (path == null) return null;
    if (path.endsWith("!/")) path = path.substring(0, path.length() - 2);
    else if (path.endsWith("!")) path = path.substring(0, path.length() - 1);
    return path.replace('/', File.separatorChar);
  }

  public static String getJarPathForClass(Class<?> aClass) {
    try {
      return new File(aClass.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
    catch (URISyntaxException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * A path ending in a separator gives an empty name here, while the IDE's helper skips a trailing
   * separator.
   */
  public static String getFileName(String path) {
    int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    return path.substring(i + 1);
  }

  /** A file or jar URL as the local path it names. */
  public static String toPresentableUrl(String url) {
    return getLocalPath(com.intellij.openapi.vfs.VfsUtilCore.urlToPath(url));
  }
}
