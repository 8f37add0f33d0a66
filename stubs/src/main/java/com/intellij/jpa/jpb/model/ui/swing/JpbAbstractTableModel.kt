// Stand-in for JPA Buddy's table model over a list of rows.
package com.intellij.jpa.jpb.model.ui.swing

import javax.swing.table.AbstractTableModel

abstract class JpbAbstractTableModel<T>(protected var rows: MutableList<T>) : AbstractTableModel() {
  val data: List<T> get() = rows

  fun setData(items: Collection<T>) {
    rows = items.toMutableList()
    fireTableDataChanged()
  }

  override fun getRowCount(): Int = rows.size
}
