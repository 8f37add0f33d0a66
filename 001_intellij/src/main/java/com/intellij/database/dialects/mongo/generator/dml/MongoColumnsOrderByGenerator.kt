/*
 * Writes the task's sort specification into the task's own output builder through the shared
 * generateOrderBy, and returns that same builder.
 */
package com.intellij.database.dialects.mongo.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.dml.DmlGenerator
import com.intellij.database.script.generator.dml.ColumnsOrderByTask
import com.intellij.database.util.DdlBuilder

class MongoColumnsOrderByGenerator(
  task: ColumnsOrderByTask, private val dbms: Dbms,
) : DmlGenerator<DdlBuilder, ColumnsOrderByTask>(task) {

  override fun generate(): DdlBuilder {
    generateOrderBy(dbms, task.orderBy, task.output, false)
    return task.output
  }
}
