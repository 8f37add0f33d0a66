/*
 * Builds the set part of a Dynamo update with identifier quoting on, writing one SET clause per
 * new column value, and returns the columns whose placeholder was appended.
 */
package com.intellij.database.dialects.dynamo.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.console.OffsetSavingBuilder
import com.intellij.database.datagrid.mutating.ColumnQueryData
import com.intellij.database.dialects.base.generator.dml.BaseUpdateRowGenerator
import com.intellij.database.script.generator.dml.UpdateRowTask
import com.intellij.database.script.generator.dml.dmlGenerator

internal class DynamoUpdateRowGenerator(task: UpdateRowTask, val dbms: Dbms) : BaseUpdateRowGenerator(task, dbms) {
  override fun generateSetClause(builder: OffsetSavingBuilder): List<ColumnQueryData> {
    builder.quoteIdentifiers(true)

    val columnsData = mutableListOf<ColumnQueryData>()
    val helper = dbms.dmlGenerator()
    var first = true

    for (data in task.newData) {
      // Every column gets its own SET keyword, and clauses are separated by a space: columns a and
      // b give SET a = … SET b = ….
      if (!first) builder.space() else first = false
      builder.keyword("SET").space()
      builder.identifier(data.column.name).space()
      builder.symbol("=").space()

      // Only columns for which the helper reports true are added to the returned list.
      if (helper.appendPlaceholderForUpdate(data, task.table, builder)) {
        columnsData.add(data)
      }
    }
    return columnsData
  }
}
