/*
 * Runs utPLSQL tests against a data source when the run configuration executes. execute builds a
 * UtPlSqlHandler from the stored paths, tags and coverage path, and attaches an SM test-runner
 * console to it. That console gets a stack trace filter keyed by the data source's unique id.
 * execute then starts the handler and returns the console and handler together with a
 * rerun-failed-tests action.
 */
package com.intellij.database.dialects.oracle.testing.utplsql

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.execution.DefaultExecutionResult
import com.intellij.execution.ExecutionResult
import com.intellij.execution.Executor
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.runners.ProgramRunner
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil
import com.intellij.openapi.project.Project

class UtPlSqlRunProfileState(
  private val project: Project,
  private val runConfiguration: UtPlSqlRunConfiguration,
  private val ds: LocalDataSource,
  private val paths: List<String>,
  private val tags: List<String>
) : RunProfileState {

  /**
   * Read only inside execute, so it must be set before execute runs to reach the handler.
   */
  var coveragePath: String? = null

  override fun execute(executor: Executor?, runner: ProgramRunner<*>): ExecutionResult {
    val handler = UtPlSqlHandler(project, ds, paths, tags, this.coveragePath)
    val properties = UtPlSqlConsoleProperties(runConfiguration, runConfiguration.type.displayName, executor!!)
    val console = SMTestRunnerConnectionUtil.createAndAttachConsole(runConfiguration.type.displayName, handler, properties)
    console.addMessageFilter(UtPlSqlConsoleProperties.StackTraceFilter(ds.uniqueId))

    // The console and its filter are attached before start, so the console is already connected
    // when the handler starts.
    handler.start()

    val result = DefaultExecutionResult(console, handler)
    result.setRestartActions(properties.createRerunFailedTestsAction(console))
    return result
  }
}
