package com.intellij.database.targetChooser

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.util.ObjectPath
import com.intellij.openapi.project.Project

/** A target to choose: a namespace (its path) of a data source. */
class DataSourceTargetItem(val dataSource: LocalDataSource, val uniqueId: String, val path: ObjectPath, val project: Project) {
  /** The names along the path, outermost first. */
  val presentableName: String get() = generateSequence(path) { it.parent }.toList().reversed().joinToString(".") { it.name }
}
