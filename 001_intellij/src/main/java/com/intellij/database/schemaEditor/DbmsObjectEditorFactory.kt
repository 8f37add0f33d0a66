/*
 * Chooses a Swing editor for a model of the modify-object dialog by the type of the model's state.
 * Collection states go to createCollectionEditor, text states to DbTextEditor, and
 * DbSeqIdPropModelState states to a DbFormCompoundEditor. createObjectEditor resets each editor it
 * makes so that it shows the model's current state.
 */
package com.intellij.database.schemaEditor

import com.intellij.database.Dbms
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState
import com.intellij.database.schemaEditor.model.state.DbSeqIdPropModelState
import com.intellij.database.schemaEditor.model.state.DbTextModelState
import com.intellij.database.schemaEditor.ui.DbCollectionEditor
import com.intellij.database.schemaEditor.ui.DbEditor
import com.intellij.database.schemaEditor.ui.DbEditorController
import com.intellij.database.schemaEditor.ui.DbFormCompoundEditor
import com.intellij.database.schemaEditor.ui.DbTextEditor
import com.intellij.database.util.DbmsExtension

/** Makes the Swing editors of the modify-object dialog for the editor models. Registered per DBMS under [EP]. */
open class DbmsObjectEditorFactory(val dbms: Dbms) {
  companion object {
    @JvmField
    val EP = DbmsExtension<DbmsObjectEditorFactory>("com.intellij.database.objectEditorFactory")

    @JvmStatic
    fun forDbms(dbms: Dbms): DbmsObjectEditorFactory = EP.forDbms(dbms) ?: DbmsObjectEditorFactory(dbms)
  }

  /** The editor of the model, shown with its state; null when this factory has none for it. */
  fun createObjectEditor(controller: DbEditorController, model: DbModelRef<*, *>): DbEditor<*, *>? =
    createObjectEditorImpl(controller, model)?.also { it.reset() }

  /**
   * Subclasses override this to handle more kinds of state. A state that matches nothing yields
   * null, which createObjectEditor returns without a reset.
   */
  open fun createObjectEditorImpl(controller: DbEditorController, model: DbModelRef<*, *>): DbEditor<*, *>? {
    val state = model.state
    return when (state) {
      is DbCollectionModelState<*> -> createCollectionEditor(controller, model.castState(state))
      is DbTextModelState -> DbTextEditor(controller, model.castState(state))
      is DbSeqIdPropModelState<*> -> DbFormCompoundEditor(controller, model.castState(state), null)
      else -> null
    }
  }

  /**
   * This returns null, so collection states get no editor unless a subclass supplies one.
   */
  open fun createCollectionEditor(controller: DbEditorController, model: DbModelRef<*, DbCollectionModelState<*>>): DbCollectionEditor<*, *>? = null
}
