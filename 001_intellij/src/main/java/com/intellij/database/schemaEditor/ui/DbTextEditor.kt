/*
 * Shows a text state in a field, with null shown as empty. Apply writes back only when the text
 * differs, stores an empty field as null and marks the state modified.
 */
package com.intellij.database.schemaEditor.ui

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.state.DbTextModelState
import com.intellij.ui.components.JBTextField

/** A property edited as text in a field. */
class DbTextEditor<E : BasicElement>(controller: DbEditorController, model: DbModelRef<E, DbTextModelState>) : DbEditor<E, DbTextModelState>(controller, model) {
  override val component = JBTextField()

  override fun reset() {
    component.text = model.state.text.orEmpty()
  }

  override fun apply() {
    if (component.text != model.state.text.orEmpty()) {
      model.state.text = component.text.ifEmpty { null }
      model.state.forceModified()
    }
  }
}
