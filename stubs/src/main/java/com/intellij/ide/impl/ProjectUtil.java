// Stand-in for the IDE's project helpers.
package com.intellij.ide.impl;

import java.nio.file.Path;

public final class ProjectUtil {
  public static void updateLastProjectLocation(Path path) {
  }
}
