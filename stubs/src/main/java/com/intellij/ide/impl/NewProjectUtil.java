// Stand-in for the IDE's new-project helpers.
package com.intellij.ide.impl;

import com.intellij.openapi.project.Project;

public final class NewProjectUtil {
  public static void setCompilerOutputPath(Project project, String path) {
  }
}
