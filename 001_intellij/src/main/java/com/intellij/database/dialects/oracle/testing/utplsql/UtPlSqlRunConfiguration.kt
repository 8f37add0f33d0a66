/*
 * Holds the paths and tags of a utPLSQL run and turns the configuration into a runnable state. The
 * configuration's data source and its stored paths and tags go to UtPlSqlRunProfileState.
 */
package com.intellij.database.dialects.oracle.testing.utplsql

import com.intellij.database.dialects.base.DataSourceRunConfiguration
import com.intellij.database.dialects.base.DataSourceRunConfigurationOptions
import com.intellij.execution.ExecutionException
import com.intellij.execution.Executor
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.project.Project

class UtPlSqlRunConfigurationOptions : DataSourceRunConfigurationOptions() {
  /** utPLSQL paths: `schema.package[.procedure]` or `schema:suitepath`. */
  var paths: MutableList<String> = mutableListOf()
  /**
   * Tags of the tests to run, stored alongside the paths.
   */
  var tags: MutableList<String> = mutableListOf()
}

class UtPlSqlRunConfiguration(project: Project, factory: ConfigurationFactory, name: String) :
  DataSourceRunConfiguration<UtPlSqlRunConfigurationOptions>(project, factory, name) {

  /**
   * Lists the paths separated by commas: paths hr.pkg and hr:suite give "hr.pkg, hr:suite", and no
   * paths give an empty name.
   */
  override fun suggestedName(): String = getState().paths.joinToString(", ")

  override fun getState(executor: Executor, environment: ExecutionEnvironment): RunProfileState {
    // Without a data source the run fails with an ExecutionException before any state is built.
    val ds = getDataSource() ?: throw ExecutionException("Data source is not set")
    return UtPlSqlRunProfileState(getProject(), this, ds, getState().paths, getState().tags)
  }
}
