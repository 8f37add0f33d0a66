package com.intellij.database.run

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.execution.configurations.SimpleJavaParameters
import com.intellij.openapi.project.Project

/** Changes the launch of a data source's remote JDBC process (extension point in [ConsoleRunConfiguration.RunContext.PARAMETERS_TUNERS]). */
interface ConsoleRunContextParametersTuner {
  fun tuneParams(project: Project, dataSource: LocalDataSource, params: SimpleJavaParameters)
}
