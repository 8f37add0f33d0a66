// Stand-in for the IDE's paths: home and system folders from the idea.home.path / idea.system.path properties.
package com.intellij.openapi.application;

import java.io.File;
import java.util.Map;

public final class PathManager {
  public static String getHomePath() {
    return System.getProperty("idea.home.path", System.getProperty("user.dir"));
  }

  public static String getSystemPath() {
    return System.getProperty("idea.system.path", new File(System.getProperty("java.io.tmpdir"), "idea-system").getPath());
  }

  public static Map<String, String> getArchivedCompiledClassesMapping() {
    return null;
  }

  /** The class path root (a folder or a jar) that holds the resource, as the class loader of the class finds it. */
  public static String getResourceRoot(Class<?> context, String path) {
    java.net.URL url = context.getResource(path);
    if (url == null) url = ClassLoader.getSystemResource(path.substring(1));
    if (url == null) return null;
    String s = url.toString();
    try {
      if (s.startsWith("jar:")) return new File(new java.net.URI(s.substring(4, s.indexOf("!/")))).getPath();
      String root = new File(url.toURI()).getPath();
      return root.substring(0, root.length() - path.length() + 1);
    }
    catch (java.net.URISyntaxException e) {
      return null;
    }
  }
}
