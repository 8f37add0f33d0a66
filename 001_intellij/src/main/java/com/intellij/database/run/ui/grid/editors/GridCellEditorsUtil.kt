package com.intellij.database.run.ui.grid.editors

import com.intellij.database.datagrid.CoreGrid
import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridRow
import com.intellij.database.datagrid.ModelIndex

object GridCellEditorsUtil {
  /** The type name that an editor of the cell works with: its column's type. */
  @JvmStatic
  fun guessTypeNameForEditing(grid: CoreGrid<GridRow, GridColumn>, row: ModelIndex<GridRow>, column: ModelIndex<GridColumn>): String? =
    grid.getColumn(column)?.typeName
}
