package com.intellij.liquibase.common.util

import com.intellij.openapi.project.Project

/**
 * The check below always answers false, so callers never take the console path.
 */
object SqlActionUtils {
  // The stand-in host opens no editors, so no database console is current
  @JvmStatic
  fun isCurrentEditorDbConsole(project: Project): Boolean = false
}
