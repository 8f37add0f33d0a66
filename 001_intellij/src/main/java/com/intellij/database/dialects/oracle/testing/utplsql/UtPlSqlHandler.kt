/*
 * Acts as the process of a utPLSQL run. start echoes the PL/SQL block to the console and executes
 * it over a JDBC connection. It writes any SQLException message as error output and ends with exit
 * code 0 or 1.
 */
package com.intellij.database.dialects.oracle.testing.utplsql

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.openapi.project.Project
import java.io.OutputStream
import java.sql.DriverManager
import java.sql.SQLException

/** Runs utPLSQL tests on a data source: one `ut.run` call with the TeamCity reporter, whose output feeds the test console. */
class UtPlSqlHandler(
  private val project: Project,
  private val ds: LocalDataSource,
  paths: List<String>,
  tags: List<String>,
  val coveragePath: String?
) : ProcessHandler() {

  /** The PL/SQL block the run executes. */
  val call: String = buildString {
    // Each path becomes a quoted literal in ut_varchar2_list; for example, paths a.b and c give
    // ut_varchar2_list('a.b', 'c').
    append("begin\n  ut.run(ut_varchar2_list(").append(paths.joinToString(", ") { literal(it) }).append("), ut_teamcity_reporter()")
    // All tags are joined into one comma-separated literal, and the a_tags argument is left out
    // when the list is empty.
    if (tags.isNotEmpty()) append(", a_tags => ").append(literal(tags.joinToString(",")))
    append(");\nend;")
  }

  fun start() {
    // startNotify comes before any output or termination notice, so listeners attached to the
    // handler see the whole run.
    startNotify()
    notifyTextAvailable(call + "\n", ProcessOutputTypes.SYSTEM)
    val exitCode = try {
      // The statement and the connection are closed on success and on failure. Only an
      // SQLException is turned into exit code 1; any other exception propagates.
      DriverManager.getConnection(ds.url, ds.username, null).use { it.createStatement().use { st -> st.execute(call) } }
      0
    }
    catch (e: SQLException) {
      notifyTextAvailable("${e.message}\n", ProcessOutputTypes.STDERR)
      1
    }
    notifyProcessTerminated(exitCode)
  }

  override fun destroyProcessImpl() = notifyProcessTerminated(-1)
  override fun detachProcessImpl() = notifyProcessTerminated(-1)
  override fun detachIsDefault() = false
  override fun getProcessInput(): OutputStream? = null

  /**
   * Doubles each single quote, so O'K becomes 'O''K'.
   */
  private fun literal(s: String) = "'" + s.replace("'", "''") + "'"
}
