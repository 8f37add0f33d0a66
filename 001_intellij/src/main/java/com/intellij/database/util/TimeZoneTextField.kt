package com.intellij.database.util

import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBTextField

/** A text field for a time zone id (empty for the system's time zone). */
class TimeZoneTextField private constructor(val project: Project) : JBTextField() {
  companion object {
    @JvmStatic
    fun create(project: Project): TimeZoneTextField = TimeZoneTextField(project)
  }
}
