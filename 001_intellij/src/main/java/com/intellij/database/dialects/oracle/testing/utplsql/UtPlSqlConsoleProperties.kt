/*
 * Console properties for utPLSQL test runs. The nested filter turns stack lines in the run output
 * into links that open the named object of the run's data source.
 */
package com.intellij.database.dialects.oracle.testing.utplsql

import com.intellij.database.psi.DbPsiFacade
import com.intellij.execution.Executor
import com.intellij.execution.filters.Filter
import com.intellij.execution.filters.HyperlinkInfo
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties
import com.intellij.pom.Navigatable

class UtPlSqlConsoleProperties(configuration: UtPlSqlRunConfiguration, testFrameworkName: String, executor: Executor) :
  SMTRunnerConsoleProperties(configuration, testFrameworkName, executor) {

  /** Links the stack lines of a run (`at "SCHEMA.PACKAGE", line 12`) to that object of the data source. */
  class StackTraceFilter(private val dataSourceId: String) : Filter {
    override fun applyFilter(line: String, entireLength: Int): Filter.Result? {
      val match = STACK_LINE.find(line) ?: return null
      // entireLength is the console length up to the end of this line, so subtracting the line's
      // length gives the line's start. For example, a 30-character line ending at 130 starts at
      // 100, and a match spanning 5..20 is linked from 105 to 121, because range.last is
      // inclusive.
      val offset = entireLength - line.length
      // Only the last dotted part is kept, so SCHEMA.PACKAGE looks up PACKAGE by name, ignoring
      // case, and opens the first object found. If the data source or the object is missing,
      // clicking the link does nothing.
      val name = match.groupValues[1].substringAfterLast('.')
      return Filter.Result(offset + match.range.first, offset + match.range.last + 1, HyperlinkInfo { project ->
        val ds = DbPsiFacade.getInstance(project).getDataSources().find { it.uniqueId == dataSourceId }
        (ds?.nameIndex?.getObjectsByNameInsensitive(name)?.firstOrNull() as? Navigatable)?.navigate(true)
      })
    }
  }

  private companion object {
    /**
     * Captures the quoted object name, made of word characters, $, # and dots, of a line of the
     * form at "...", line N.
     */
    val STACK_LINE = Regex("at \"([\\w$#.]+)\", line \\d+")
  }
}
