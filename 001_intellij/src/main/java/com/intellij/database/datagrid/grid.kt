package com.intellij.database.datagrid

/** A row of a result grid: its number in the result and its values. */
interface GridRow {
  val rowNum: Int
  val size: Int

  companion object {
    @JvmStatic
    fun toRealIdx(row: GridRow): Int = row.rowNum
  }
}

/** A grid that shows rows and columns of a result. */
interface CoreGrid<Row, Column> {
  fun getColumn(column: ModelIndex<Column>): Column?
}

/** The position of a row or column in a grid's model. */
class ModelIndex<T> private constructor(val value: Int) {
  fun asInteger(): Int = value

  companion object {
    @JvmStatic
    fun forRow(grid: CoreGrid<*, *>, index: Int): ModelIndex<GridRow> = ModelIndex(index)

    @JvmStatic
    fun forColumn(grid: CoreGrid<*, *>, index: Int): ModelIndex<GridColumn> = ModelIndex(index)
  }
}
