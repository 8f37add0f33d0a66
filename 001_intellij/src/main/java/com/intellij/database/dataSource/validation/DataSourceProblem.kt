/*
 * Describes what a validator found: its target, a warning or error level, a three-part message,
 * and an optional fix run under a progress indicator, with an editor that may be null.
 */
package com.intellij.database.dataSource.validation

import com.intellij.database.view.ui.DatabaseConfigEditor
import com.intellij.openapi.progress.ProgressIndicator

class DataSourceProblem(val validator: DatabaseConfigValidator<*>, val target: Any?, val level: Level, val message: HyperText, val fix: FixWithProgress?) {
  enum class Level { WARNING, ERROR }
  class HyperText(val title: String, val description: String, val fullDescription: String)
}

abstract class FixWithProgress(val name: String) {
  abstract fun run(indicator: ProgressIndicator, editor: DatabaseConfigEditor?)
}
