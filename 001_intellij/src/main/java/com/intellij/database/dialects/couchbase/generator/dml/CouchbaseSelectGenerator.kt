/*
 * Builds a Couchbase select statement into the task's output builder. When the task asks for keys
 * only and is not a count-all, it writes a GET KEYS statement from the table, with optional where,
 * order by, limit and offset clauses in that order. Every other task goes to the base select
 * generator.
 */
package com.intellij.database.dialects.couchbase.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.datagrid.GridUtilCore
import com.intellij.database.dialects.base.BaseDmlHelper
import com.intellij.database.dialects.base.generator.dml.BaseSelectGenerator
import com.intellij.database.dialects.base.generator.dml.generateOrderBy
import com.intellij.database.dialects.base.generator.dml.generateWhere
import com.intellij.database.script.generator.dml.CountAll
import com.intellij.database.script.generator.dml.SelectGenerationResult
import com.intellij.database.script.generator.dml.SelectTask
import com.intellij.database.script.generator.dml.space

class CouchbaseSelectGenerator(task: SelectTask, dbms: Dbms, helper: BaseDmlHelper) : BaseSelectGenerator(task, dbms, helper) {
  override fun generate(): SelectGenerationResult {
    val builder = task.output
    val table = task.table

    // keys-only selects are rendered as a GET KEYS statement
    if (task.keysOnly && task.columns != CountAll) {
      builder.plain("GET KEYS")
      builder.space(task.insertNewLines)

      builder.keyword("FROM").space().qualifiedRef(table)

      task.whereClause?.let {
        builder.space(task.insertNewLines)
        generateWhere(dbms, it, builder, task, true)
      }

      task.orderBy?.let {
        builder.space(task.insertNewLines)
        generateOrderBy(it, builder, true)
      }

      // LIMIT is written only when GridUtilCore reports the page size as limited.
      if (!GridUtilCore.isPageSizeUnlimited(task.limit)) {
        helper.appendNumericProperty(builder, "LIMIT", task.limit)
      }
      // OFFSET is written only when positive, so a zero offset adds nothing.
      if (task.offset > 0) {
        helper.appendNumericProperty(builder, "OFFSET", task.offset)
      }

      // Returning here keeps the base generator from writing a second statement into the same
      // output.
      return SelectGenerationResult(task.output)
    }

    return super.generate()
  }
}
