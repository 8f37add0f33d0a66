package com.intellij.database.run

import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.SimpleJavaParameters
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.util.PathsList

class ConsoleRunConfiguration(val dataSource: LocalDataSource, val credentials: DatabaseCredentials?) {
  /** How the remote process of a console is launched: its main class, class path, JDK and parameters. */
  interface RunContext {
    fun getMainClassName(): String

    fun collectClassPath(cp: PathsList)

    fun getSdk(): Sdk?

    @Throws(ExecutionException::class)
    fun tuneParams(project: Project, params: SimpleJavaParameters)

    companion object {
      @JvmField
      val PARAMETERS_TUNERS: ExtensionPointName<ConsoleRunContextParametersTuner> = ExtensionPointName.create("com.intellij.database.consoleRunContextParametersTuner")
    }
  }
}
