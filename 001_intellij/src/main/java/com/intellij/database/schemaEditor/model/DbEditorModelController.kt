package com.intellij.database.schemaEditor.model

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.DbmsObjectEditorModelFactory
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.ElementOwner

/** Makes the editor models of the elements of [actualOwner] through the dialect's [factory], and applies them back. */
class DbEditorModelController(val actualOwner: ElementOwner, val factory: DbmsObjectEditorModelFactory) {
  val allModels: MutableList<DbEditorModel<*, *>> = ArrayList()

  /** The models of the element, filled from it. */
  fun <E : BasicElement> createModels(id: ElementIdentity<E>): List<DbEditorModel<E, *>> =
    factory.createModels(this, id).onEach {
      it.reset(actualOwner)
      allModels.add(it)
    }

  fun apply() {
    allModels.forEach { it.apply(actualOwner) }
  }
}
