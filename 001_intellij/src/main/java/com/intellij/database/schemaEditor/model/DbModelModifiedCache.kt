package com.intellij.database.schemaEditor.model

import com.intellij.database.schemaEditor.model.state.DbObjectModelState

/** Tells which models of the [controller] hold the user's input: an element only the dialog has, or a changed value. */
class DbModelModifiedCache(private val controller: DbEditorModelController) {
  enum class State { NEW, MODIFIED }

  fun getState(model: DbEditorModel<*, *>): State? = when {
    controller.actualOwner.find(model.identity) == null -> State.NEW
    isModified(model.state) -> State.MODIFIED
    else -> null
  }

  /** The states of the models now. */
  fun snapshot(): Map<DbEditorModel<*, *>, State> = controller.allModels.mapNotNull { m -> getState(m)?.let { m to it } }.toMap()

  private fun isModified(state: Any?): Boolean = (state as? DbEditorModelBase.StateBase)?.modified == true ||
                                                 state is DbObjectModelState<*> && state.subModels.any { isModified(it.state) }
}
