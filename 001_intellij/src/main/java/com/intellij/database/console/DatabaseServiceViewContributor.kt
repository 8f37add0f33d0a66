package com.intellij.database.console

import com.intellij.openapi.project.Project

/** The database part of the Services view. */
class DatabaseServiceViewContributor {
  companion object {
    /** Refreshes the Services view of the project; the stand-in host has no Services view. */
    @JvmStatic
    fun refreshView(project: Project) {
    }
  }
}
