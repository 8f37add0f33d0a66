package com.intellij.database.schemaEditor.model.applier

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.schemaEditor.model.DbEditorModel

/** Moves a value between an element and the state of its editor model. */
interface DbModelApplier<E : BasicElement?, S> {
  /** Element to state. */
  fun reset(model: DbEditorModel<E, S>, owner: ElementOwner, e: E)

  /** State to element. */
  fun apply(model: DbEditorModel<E, S>, owner: ElementOwner, e: E)
}
