/*
 * Emits a deleteOne call on the task's table, using a filter generated from the task's where
 * clause, and appends it to the task's output builder.
 */
package com.intellij.database.dialects.mongo.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.dml.DmlGenerator
import com.intellij.database.dialects.mongo.inParenth
import com.intellij.database.script.generator.dml.DeleteRowsTask
import com.intellij.database.util.DdlBuilder

open class MongoDeleteRowsGenerator(
  task: DeleteRowsTask,
  protected val dbms: Dbms,
) : DmlGenerator<DdlBuilder, DeleteRowsTask>(task) {

  override fun generate(): DdlBuilder {
    val builder = task.output
    // deleteOne removes at most one matching document, so further documents matching the same
    // filter are kept.
    dbCollection(dbms, builder, task.table).symbol(".").plain("deleteOne")
      .inParenth {
        generateWhere(dbms, task.whereClause, builder, task)
      }
    return builder
  }
}
