/*
 * Picks the editor language for cells in Dynamo result grids. A cell whose guessed type name is L
 * or M, in either case, is edited as MongoJSLanguage. Every other cell gets no language.
 */
package com.intellij.database.dialects.dynamo

import com.intellij.database.Dbms
import com.intellij.database.datagrid.CoreGrid
import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridRow
import com.intellij.database.datagrid.ModelIndex
import com.intellij.database.dialects.base.BaseGridHelper
import com.intellij.database.run.ui.grid.editors.GridCellEditorsUtil
import com.intellij.database.script.MongoJSLanguage
import com.intellij.lang.Language
import com.intellij.openapi.util.text.StringUtil

internal class DynamoGridHelper(dbms: Dbms) : BaseGridHelper(dbms) {
  override fun getCellLanguage(grid: CoreGrid<GridRow, GridColumn>, row: ModelIndex<GridRow>, column: ModelIndex<GridColumn>): Language? {
    // Each check asks GridCellEditorsUtil to guess the type name on its own, so a cell that fails
    // the L check is inspected twice.
    if (isArrayCell(grid, row, column) || isObjectCell(grid, row, column)) {
      return MongoJSLanguage
    }
    return null
  }

  private fun isObjectCell(grid: CoreGrid<GridRow, GridColumn>, row: ModelIndex<GridRow>, column: ModelIndex<GridColumn>): Boolean {
    // equalsIgnoreCase makes "m" match as well as "M".
    return StringUtil.equalsIgnoreCase(GridCellEditorsUtil.guessTypeNameForEditing(grid, row, column), "M")
  }

  private fun isArrayCell(grid: CoreGrid<GridRow, GridColumn>, row: ModelIndex<GridRow>, column: ModelIndex<GridColumn>): Boolean {
    return StringUtil.equalsIgnoreCase(GridCellEditorsUtil.guessTypeNameForEditing(grid, row, column), "L")
  }
}
