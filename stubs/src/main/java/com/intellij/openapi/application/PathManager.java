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
}
