/*
 * Writes a Dynamo insert: INSERT INTO, the table name, VALUE, then a braced list of 'column':value
 * pairs built from the given columns and value writers.
 */
package com.intellij.database.dialects.dynamo.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.dml.BaseInsertRowsGenerator
import com.intellij.database.dialects.base.generator.dml.braces
import com.intellij.database.dialects.base.generator.dml.singleQuoted
import com.intellij.database.model.DasObject
import com.intellij.database.script.generator.dml.InsertRowsTask
import com.intellij.database.util.DdlBuilder
import com.intellij.util.Consumer

internal class DynamoInsertRowGenerator(task: InsertRowsTask, dbms: Dbms) : BaseInsertRowsGenerator(task, dbms) {
  override fun sqlInsertInto(builder: DdlBuilder, table: DasObject, columns: List<String>, values: List<Consumer<DdlBuilder?>>) {
    builder.keyword("INSERT").space()
    builder.keyword("INTO").space()
    builder.identifier(task.table.name).space()

    builder.keyword("VALUE").space()
    builder.braces {
      var first = true
      // zip pairs columns with values by position and stops at the shorter list. For columns a and
      // b the body becomes 'a':<v1>, 'b':<v2>.
      for ((column, value) in columns.zip(values)) {
        if (!first) plain(", ") else first = false
        singleQuoted(column)
        symbol(":")
        value.consume(this)
      }
    }
  }
}
