package com.intellij.database.dialects.base

import com.intellij.database.Dbms
import com.intellij.database.datagrid.CoreGrid
import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridRow
import com.intellij.database.datagrid.ModelIndex
import com.intellij.lang.Language

/** How a database's result grid shows its cells; registered as `database.gridHelper` with its dbms. */
open class BaseGridHelper(val dbms: Dbms) {
  /** The language a cell's text is edited in, or null for plain text. */
  open fun getCellLanguage(grid: CoreGrid<GridRow, GridColumn>, row: ModelIndex<GridRow>, column: ModelIndex<GridColumn>): Language? = null
}
