package com.intellij.database.schemaEditor.model

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.ElementOwner

/** The editor model of one part (a property, the columns of an index) of the element [identity]: its [state] the editor shows. */
interface DbEditorModel<E : BasicElement?, S> {
  val controller: DbEditorModelController
  val identity: ElementIdentity<E>
  val name: String
  val state: S
  val modelInternalKey: BasicMetaId

  /** Fills the state from the element as the owner holds it. */
  fun reset(owner: ElementOwner)

  /** Writes the state into the element. */
  fun apply(owner: ElementOwner)
}
