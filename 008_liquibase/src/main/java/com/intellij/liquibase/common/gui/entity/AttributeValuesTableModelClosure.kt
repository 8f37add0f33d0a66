/*
 * Table model over a mutable list of TableAttribute rows. It maps four columns onto the row
 * fields, and every column except the name can be edited.
 */
package com.intellij.liquibase.common.gui.entity

import com.intellij.jpa.jpb.model.ui.swing.JpbAbstractTableModel

// The rows of an AttributeValuesTable: selected, column name, value type, value
internal class AttributeValuesTableModelClosure(
  private val table: AttributeValuesTable,
  rows: MutableList<AttributeValuesTable.TableAttribute>,
) : JpbAbstractTableModel<AttributeValuesTable.TableAttribute>(rows) {
  override fun getColumnCount(): Int = 4

  override fun getColumnName(column: Int): String = listOf("", "Column", "Type", "Value")[column]

  /**
   * Column 0 reports Boolean so that JTable draws and edits it as a check box.
   */
  override fun getColumnClass(column: Int): Class<*> = if (column == 0) java.lang.Boolean::class.java else Any::class.java

  override fun isCellEditable(row: Int, column: Int): Boolean = column != 1

  override fun getValueAt(row: Int, column: Int): Any? = rows[row].let {
    when (column) {
      0 -> it.selected
      1 -> it.name
      2 -> it.type
      else -> it.value
    }
  }

  /**
   * Each value is cast to its column's type, and column 1 is not stored. Every call fires a row
   * update, whatever the column.
   */
  override fun setValueAt(value: Any?, row: Int, column: Int) {
    val attribute = rows[row]
    when (column) {
      0 -> attribute.selected = value as Boolean
      2 -> attribute.type = value as AttributeValuesTable.ValueType
      3 -> attribute.value = value as String?
    }
    fireTableRowsUpdated(row, row)
  }
}
