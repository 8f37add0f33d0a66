/*
 * Shows one property as its `toString` text and writes the text back converted to the runtime type
 * of the value the element holds now.
 */
package com.intellij.database.schemaEditor.model.applier

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModelFactory
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.state.DbTextModelState

/** Edits one plain property of an element as text, written back in the type the property holds. */
class DbPropertyModelApplier<E : BasicElement?>(val property: BasicMetaId) : DbModelApplier<E, DbTextModelState> {
  override fun reset(model: DbEditorModel<E, DbTextModelState>, owner: ElementOwner, e: E) {
    // A null element or missing property leaves the text null.
    model.state.text = e?.let { BasicModelFactory.properties(it)[property.name] }?.toString()
  }

  override fun apply(model: DbEditorModel<E, DbTextModelState>, owner: ElementOwner, e: E) {
    if (e == null) return
    val old = BasicModelFactory.properties(e)[property.name]
    val text = model.state.text
    // Text equal to the current value's text is not written, so a value of 5 with text "5" stays
    // untouched.
    if (text == old?.toString()) return
    // The type follows the old value: with old Int 7, the text "12" becomes 12, while "abc"
    // becomes null. When the old value is null, the text is stored as a String. A Boolean is true
    // only for "true", ignoring case.
    val value: Any? = when (old) {
      is Boolean -> text.toBoolean()
      is Int -> text?.toIntOrNull()
      is Long -> text?.toLongOrNull()
      else -> text
    }
    BasicModelFactory.setProperty(e, property.name, value)
  }
}
