/*
 * Routes DML tasks to Dynamo generators and reshapes some tasks first. Select, insert and
 * column-query tasks pass through unchanged. Update tasks are rebuilt without an alias, and delete
 * tasks have identifier quoting switched on before the base delete generator runs. Any other task
 * goes to the base helper. FROM clauses carry only the table name, and inserts with default values
 * are reported unsupported.
 */
package com.intellij.database.dialects.dynamo

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.BaseDmlHelper
import com.intellij.database.dialects.base.generator.dml.BaseDeleteRowsGenerator
import com.intellij.database.dialects.base.generator.dml.DmlGenerator
import com.intellij.database.dialects.dynamo.generator.dml.DynamoInsertRowGenerator
import com.intellij.database.dialects.dynamo.generator.dml.DynamoQueryColumnsGenerator
import com.intellij.database.dialects.dynamo.generator.dml.DynamoSelectGenerator
import com.intellij.database.dialects.dynamo.generator.dml.DynamoUpdateRowGenerator
import com.intellij.database.model.DasObject
import com.intellij.database.script.generator.dml.DeleteRowsTask
import com.intellij.database.script.generator.dml.DmlTask
import com.intellij.database.script.generator.dml.InsertRowsTask
import com.intellij.database.script.generator.dml.QueryColumnsTask
import com.intellij.database.script.generator.dml.SelectTask
import com.intellij.database.script.generator.dml.UpdateRowTask
import com.intellij.database.util.DdlBuilder

internal class DynamoDmlHelper(dbms: Dbms) : BaseDmlHelper(dbms) {
  override fun <OUT : Any> getGenerator(task: DmlTask<out OUT?>): DmlGenerator<OUT?, DmlTask<OUT?>>? {
    // Each cast uses as?, so a generator whose type does not match the requested output yields
    // null instead of throwing.
    @Suppress("UNCHECKED_CAST")
    return when (task) {
      is SelectTask -> DynamoSelectGenerator(task, dbms, this) as? DmlGenerator<OUT?, DmlTask<OUT?>>
      is InsertRowsTask -> DynamoInsertRowGenerator(task, dbms) as? DmlGenerator<OUT?, DmlTask<OUT?>>
      is UpdateRowTask -> DynamoUpdateRowGenerator(task.nullizeAlias(), dbms) as? DmlGenerator<OUT?, DmlTask<OUT?>>
      is DeleteRowsTask -> BaseDeleteRowsGenerator(task.quoteIdentifiers(), dbms) as? DmlGenerator<OUT?, DmlTask<OUT?>>
      is QueryColumnsTask -> DynamoQueryColumnsGenerator(task, dbms, this) as? DmlGenerator<OUT?, DmlTask<OUT?>>
      else -> super.getGenerator(task)
    }
  }

  private fun UpdateRowTask.nullizeAlias(): UpdateRowTask {
    // Copies the table, new data and where clause into a fresh task with a null alias, so the
    // update generator never sees the original alias.
    return UpdateRowTask.Companion.Builder(table, this.newData, whereClause).alias(null).build(builder)
  }

  private fun DeleteRowsTask.quoteIdentifiers(): DeleteRowsTask {
    // Changes the task's output in place and returns the same task, so quoting stays on for that
    // task afterwards.
    output.quoteIdentifiers(true)
    return this
  }

  override fun appendFromTable(builder: DdlBuilder, dasTable: DasObject, alias: String, tableSamplingSize: String?) {
    // Alias and sampling size are dropped: table t with alias x yields FROM t.
    builder.keyword("FROM").space().identifier(dasTable.name)
  }

  override fun getSupportsInsertDefaultValues(): Boolean {
    return false
  }
}
