// Stand-in for the IDE's file utilities.
package com.intellij.openapi.util.io;

import java.io.File;

public class FileUtil {
  public static boolean createParentDirs(File file) {
    File parent = file.getParentFile();
    return parent == null || parent.isDirectory() || parent.mkdirs();
  }
}
