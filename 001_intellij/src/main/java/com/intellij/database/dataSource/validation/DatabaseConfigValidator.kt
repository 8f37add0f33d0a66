/*
 * Validators name the class of object they check and hand the problems they find to a consumer
 * rather than returning them.
 */
package com.intellij.database.dataSource.validation

import com.intellij.database.view.ui.ActualConfigInfoProvider
import com.intellij.openapi.project.Project
import com.intellij.util.Consumer

abstract class DatabaseConfigValidator<T> {
  abstract fun getTargetClass(): Class<T>
  abstract fun collectProblems(project: Project, target: T, problems: Consumer<in DataSourceProblem>, configInfoProvider: ActualConfigInfoProvider?)
}
