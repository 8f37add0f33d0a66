/*
 * Shows a nullable text as a checkbox and a field: reset turns null or empty text into an
 * unchecked, disabled field, and apply writes null while unchecked, else the field's text.
 */
package com.intellij.database.schemaEditor.ui

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.state.DbTextModelState
import com.intellij.ui.components.JBTextField
import javax.swing.JCheckBox
import javax.swing.JPanel

/** A text property that is off (no text) or on: switched on, it starts with [defaultText]. */
class DbToggleTextEditor<E : BasicElement>(controller: DbEditorController, model: DbModelRef<E, DbTextModelState>, val defaultText: String)
  : DbEditor<E, DbTextModelState>(controller, model) {
  val toggle = JCheckBox(model.model.name)
  val field = JBTextField()
  override val component = JPanel().apply { add(toggle); add(field) }

  init {
    toggle.addActionListener {
      field.isEnabled = toggle.isSelected
      // The default fills only an empty field, so text typed before switching off comes back when
      // switched on again.
      if (toggle.isSelected && field.text.isEmpty()) field.text = defaultText
    }
  }

  override fun reset() {
    val text = model.state.text
    toggle.isSelected = !text.isNullOrEmpty()
    field.isEnabled = toggle.isSelected
    field.text = text.orEmpty()
  }

  override fun apply() {
    val text = if (toggle.isSelected) field.text else null
    // An unchanged value leaves the state alone, so forceModified is reached only on a real
    // change.
    if (text == model.state.text) return
    model.state.text = text
    model.state.forceModified()
  }
}
