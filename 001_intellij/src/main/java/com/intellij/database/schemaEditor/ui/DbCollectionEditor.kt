/*
 * Mirrors a collection state in a Swing list. Reset empties the list and adds each state item
 * after passing it through the state's factory. Apply rebuilds the state's items from the list, in
 * list order, and marks the state modified. Each cell is drawn on a new SimpleColoredComponent
 * that the subclass's render fills.
 */
package com.intellij.database.schemaEditor.ui

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState
import com.intellij.ui.SimpleColoredComponent
import javax.swing.DefaultListModel
import javax.swing.JList
import javax.swing.ListCellRenderer

/** The list of the items of a collection model, each shown by [render]. */
abstract class DbCollectionEditor<E : BasicElement, T>(controller: DbEditorController, model: DbModelRef<E, DbCollectionModelState<T>>)
  : DbEditor<E, DbCollectionModelState<T>>(controller, model) {
  val listModel = DefaultListModel<T>()
  override val component = JList(listModel).apply {
    cellRenderer = ListCellRenderer { _, value, _, _, _ -> SimpleColoredComponent().also { render(it, value) } }
  }

  abstract fun render(c: SimpleColoredComponent, value: T)

  override fun reset() {
    listModel.clear()
    model.state.items.forEach { listModel.addElement(model.state.factory.createItem(it)) }
  }

  override fun apply() {
    // Clearing first leaves the state holding exactly the list's items, in the same order,
    // duplicates included.
    model.state.items.clear()
    for (i in 0 until listModel.size) model.state.items.add(listModel[i])
    model.state.forceModified()
  }
}
