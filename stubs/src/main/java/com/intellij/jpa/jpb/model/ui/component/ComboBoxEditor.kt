// Stand-in for JPA Buddy's combo box cell editor whose items are computed on each edit.
package com.intellij.jpa.jpb.model.ui.component

import java.awt.Component
import javax.swing.DefaultCellEditor
import javax.swing.DefaultComboBoxModel
import javax.swing.JComboBox
import javax.swing.JTable

class ComboBoxEditor<T>(private val items: () -> Collection<T>) : DefaultCellEditor(JComboBox<T>()) {
  @Suppress("UNCHECKED_CAST")
  override fun getTableCellEditorComponent(table: JTable?, value: Any?, isSelected: Boolean, row: Int, column: Int): Component {
    (component as JComboBox<T>).model = DefaultComboBoxModel(java.util.Vector(items()))
    return super.getTableCellEditorComponent(table, value, isSelected, row, column)
  }
}
