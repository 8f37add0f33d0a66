/*
 * Builds the select list for a Derby query over one table. When no columns are requested and the
 * table has an XML-typed column, the list is widened to every column of the table. The result is
 * either a `*`, qualified by the alias when one is given, or a comma-separated list. In that list
 * each XML column is wrapped in XMLSERIALIZE to LONG VARCHAR and renamed back to its own name.
 */
package com.intellij.database.dialects.derby.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.data.types.ColumnRef
import com.intellij.database.data.types.DasColumnRef
import com.intellij.database.data.types.identifier
import com.intellij.database.dialects.DialectUtils
import com.intellij.database.dialects.base.BaseDmlHelper
import com.intellij.database.dialects.base.generator.dml.BaseQueryColumnsGenerator
import com.intellij.database.model.DasColumn
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.database.script.generator.dml.QueryColumnsTask
import com.intellij.database.types.getTypeName
import com.intellij.database.util.DdlBuilder
import com.intellij.util.Consumer
import com.intellij.util.containers.JBIterable

open class DerbyQueryColumnsGenerator(task: QueryColumnsTask, dbms: Dbms, helper: BaseDmlHelper) : BaseQueryColumnsGenerator(task, dbms, helper) {
  override fun appendColumns(builder: DdlBuilder, table: DasObject?, columns: List<ColumnRef>, alias: String?): List<Int> {
    // A null table gives no columns, so an empty request then falls through to the `*` branch.
    val allColumns = table?.getDasChildren(ObjectKind.COLUMN)?.filter(DasColumn::class.java) ?: JBIterable.empty()
    // XML columns can't be selected with "*", so list all columns explicitly when the table has one
    val cols =
      if (!columns.isEmpty() || allColumns.find { getTypeName(it.dasType) == "XML" } == null) columns
      else allColumns.map<ColumnRef>(::DasColumnRef).toList()
    // This branch is reached only when nothing was requested and the table has no XML column, or
    // there is no table at all.
    if (cols.isEmpty()) {
      if (alias != null) builder.alias(alias).symbol(".")
      builder.symbol("*")
    }
    else {
      // Every column is written by its own consumer, so XML and plain columns can mix in one
      // comma-separated list.
      DialectUtils.appendCommaSeparated(builder, cols.map { column ->
        Consumer<DdlBuilder> { b ->
          if ("XML" == column.typeName) {
            // For an XML column named DOC this writes XMLSERIALIZE(<alias-qualified DOC> AS LONG
            // VARCHAR) AS DOC, so the result column keeps its name.
            b.plain("XMLSERIALIZE").symbol("(")
              .identifier(alias, column).space().keyword("AS").space().type("LONG VARCHAR").symbol(")").space().keyword("AS").space().identifier(column.name)
          }
          else {
            b.identifier(alias, column)
          }
        }
      })
    }
    // Both branches return an empty list.
    return emptyList()
  }
}
