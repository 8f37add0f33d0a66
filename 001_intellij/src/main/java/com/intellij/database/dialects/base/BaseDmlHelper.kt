/*
 * Default data-editor SQL for one dbms. getGenerator maps each task type to a base generator. The
 * select and query-columns generators are given this helper back, so a subclass can change how
 * FROM, LIMIT/OFFSET and update placeholders are written without replacing the generators.
 */
package com.intellij.database.dialects.base

import com.intellij.database.Dbms
import com.intellij.database.console.OffsetSavingBuilder
import com.intellij.database.datagrid.mutating.ColumnQueryData
import com.intellij.database.dialects.base.generator.dml.*
import com.intellij.database.model.DasObject
import com.intellij.database.run.ReservedCellValue
import com.intellij.database.script.generator.dml.*
import com.intellij.database.util.DdlBuilder

/** Picks the generator of each data-editor task for a database; registered as `database.dmlHelper` with its dbms. */
open class BaseDmlHelper(val dbms: Dbms) {
  @Suppress("UNCHECKED_CAST")
  open fun <OUT : Any> getGenerator(task: DmlTask<out OUT?>): DmlGenerator<OUT?, DmlTask<OUT?>>? {
    // Task types not listed give null. The cast checks only that the result is a DmlGenerator,
    // since its type arguments are not checked at run time.
    return when (task) {
      is SelectTask -> BaseSelectGenerator(task, dbms, this)
      is QueryColumnsTask -> BaseQueryColumnsGenerator(task, dbms, this)
      is InsertRowsTask -> BaseInsertRowsGenerator(task, dbms)
      is UpdateRowTask -> BaseUpdateRowGenerator(task, dbms)
      is DeleteRowsTask -> BaseDeleteRowsGenerator(task, dbms)
      else -> null
    } as? DmlGenerator<OUT?, DmlTask<OUT?>>
  }

  open fun appendFromTable(builder: DdlBuilder, dasTable: DasObject, alias: String, tableSamplingSize: String?) {
    builder.keyword("FROM").space().qualifiedRef(dasTable)
    // With an empty alias only FROM and the qualified table name are written.
    if (alias.isNotEmpty()) builder.space().alias(alias)
  }

  open fun appendNumericProperty(builder: DdlBuilder, name: String, value: Int) {
    builder.space().keyword(name).space().number(value)
  }

  /** Writes the new value's placeholder; false when a keyword stands for the value instead. */
  open fun appendPlaceholderForUpdate(data: ColumnQueryData, table: DasObject, builder: OffsetSavingBuilder): Boolean {
    // DEFAULT and NULL, including a Kotlin null, are written inline as keywords with no
    // placeholder, so generateSetClause binds no value for them.
    when (data.value) {
      ReservedCellValue.DEFAULT -> builder.keyword("DEFAULT")
      ReservedCellValue.NULL, null -> builder.keyword("NULL")
      else -> {
        builder.placeholder()
        return true
      }
    }
    return false
  }

  /**
   * When this is false, sqlInsertInto writes () VALUES () for a row with no set cells instead of
   * DEFAULT VALUES.
   */
  open fun getSupportsInsertDefaultValues(): Boolean = true
}
