/*
 * Draws each index column as its name, followed by " desc" when it is descending; a descending
 * column ID shows as "ID desc". It also offers a form with a name field and a check box for one
 * column. set loads a column into the form and remembers it. get builds a new item from that
 * remembered column through the state's factory and writes the form's values onto it. Before set
 * is first called, the factory is given null.
 */
package com.intellij.database.schemaEditor.ui

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.applier.DbIndexColumnsModelApplier.IndexColumn
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState
import com.intellij.openapi.util.Pair
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.components.JBTextField
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JPanel

/** The columns of an index; [createEditor] makes the form that edits one of them. */
open class DbIndexColumnsEditor<E : BasicElement, T : IndexColumn>(controller: DbEditorController, model: DbModelRef<E, DbCollectionModelState<T>>)
  : DbCollectionEditor<E, T>(controller, model) {
  override fun render(c: SimpleColoredComponent, value: T) {
    c.append(value.name)
    if (value.descending) c.append(" desc")
  }

  open fun createEditor(): IndexColumnEditor = IndexColumnEditor()

  /** The form of one column: its name and whether it is descending. */
  open inner class IndexColumnEditor {
    protected val myNameField = JBTextField()
    private val myDescending = JCheckBox()
    private var current: T? = null

    // The panel adds only the second element of each pair, the component; the label strings are
    // not placed on it.
    val component: JComponent by lazy { JPanel().also { p -> createComponents().forEach { p.add(it.second) } } }

    open fun createComponents(): MutableList<Pair<String, JComponent>> =
      mutableListOf(Pair.create("Name:", myNameField), Pair.create("Descending:", myDescending))

    // Subclasses can override these two overloads to convert between an item's name and the field
    // text. By default both return their input unchanged.
    open fun extractNameText(item: T): String = item.name

    open fun extractNameText(text: String): String = text

    open fun set(item: T) {
      current = item
      myNameField.text = extractNameText(item)
      myDescending.isSelected = item.descending
    }

    open fun get(): T = model.state.factory.createItem(current).also {
      it.name = extractNameText(myNameField.text)
      it.descending = myDescending.isSelected
    }
  }
}
