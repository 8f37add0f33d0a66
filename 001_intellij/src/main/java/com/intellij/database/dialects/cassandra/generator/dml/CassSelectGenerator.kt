/*
 * Builds a Cassandra SELECT by letting the base generator write into task.output, then appending
 * ALLOW FILTERING when the task has a where clause.
 */
package com.intellij.database.dialects.cassandra.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.BaseDmlHelper
import com.intellij.database.dialects.base.generator.dml.BaseSelectGenerator
import com.intellij.database.script.generator.dml.SelectGenerationResult
import com.intellij.database.script.generator.dml.SelectTask

class CassSelectGenerator(task: SelectTask, dbms: Dbms, helper: BaseDmlHelper) :
  BaseSelectGenerator(task, dbms, helper) {

  override fun generate(): SelectGenerationResult {
    super.generate()
    // select ... where allow filtering
    if (task.whereClause != null) {
      // The keywords start on a new line after the base query, and the result wraps that same
      // output.
      val code = task.output.newLine()
      code.keywords("ALLOW", "FILTERING")
    }

    return SelectGenerationResult(task.output)
  }
}
