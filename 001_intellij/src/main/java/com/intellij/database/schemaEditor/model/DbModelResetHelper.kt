package com.intellij.database.schemaEditor.model

import com.intellij.database.schemaEditor.ElementOwner

object DbModelResetHelper {
  /** Fills the [models] of the [controller] anew from the elements of the [owner]. */
  @JvmStatic
  fun reset(controller: DbEditorModelController, models: List<DbEditorModel<*, *>>, owner: ElementOwner) {
    models.filter { it.controller === controller }.forEach { it.reset(owner) }
  }
}
