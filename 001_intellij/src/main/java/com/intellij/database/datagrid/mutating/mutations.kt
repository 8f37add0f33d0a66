package com.intellij.database.datagrid.mutating

import com.intellij.database.datagrid.GridColumn
import java.util.BitSet

/** A cell of a row being inserted or changed. */
class CellMutation(val column: GridColumn, private val value: Any?) {
  fun getObject(): Any? = value
}

class RowMutation(val data: List<CellMutation>)

/** A column set by an update, with its new value. */
class ColumnQueryData(val column: GridColumn, val value: Any?)

/** A statement to run, with the offsets of its parameters and the columns they stand for. */
class RowQueryData(val columns: List<ColumnQueryData>, val offsets: List<Int>, val statement: String, val nulls: BitSet)

class RowUpdateData(val query: RowQueryData, val rowCount: Int)
