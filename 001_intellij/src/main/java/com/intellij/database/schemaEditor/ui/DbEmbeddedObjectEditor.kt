/*
 * Embeds a nested form for the object that the state refers to. Each reset empties the panel,
 * builds a new DbFormCompoundEditor for the current objectRef, resets it and adds its component.
 * Apply is passed on to that inner editor. The filter that picks the nested properties comes from
 * the applier of the model behind the reference.
 */
package com.intellij.database.schemaEditor.ui

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.model.DbEditorModelBase
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.applier.DbEmbeddedObjectModelApplier
import com.intellij.database.schemaEditor.model.applier.DbModelApplier
import com.intellij.database.schemaEditor.model.state.DbEmbeddedObjectModelState
import com.intellij.database.schemaEditor.model.state.DbObjectModelState
import javax.swing.JPanel

/** Edits the element a reference names (a column's identity sequence) inside the referring element's form. */
open class DbEmbeddedObjectEditor<S : BasicElement, T : BasicElement>(controller: DbEditorController, model: DbModelRef<S, DbEmbeddedObjectModelState<T>>)
  : DbEditor<S, DbEmbeddedObjectModelState<T>>(controller, model) {
  /**
   * This cast holds only when the referenced model is a DbEditorModelBase; for any other model,
   * reading this property throws.
   */
  val applier: DbModelApplier<*, *> get() = (model.model as DbEditorModelBase<*, *>).applier
  override val component = JPanel()
  private var inner: DbFormCompoundEditor<T, DbObjectModelState<T>>? = null

  @Suppress("UNCHECKED_CAST")
  open fun createEditorImpl(tgtModel: DbModelRef<T, DbObjectModelState<T>>): DbFormCompoundEditor<T, DbObjectModelState<T>> =
    DbFormCompoundEditor(controller, tgtModel, (applier as DbEmbeddedObjectModelApplier<S, T>).filter)

  override fun reset() {
    component.removeAll()
    // A null objectRef leaves inner null, so the panel stays empty and apply does nothing.
    inner = model.state.objectRef?.let { createEditorImpl(it) }?.also {
      it.reset()
      component.add(it.component)
    }
  }

  override fun apply() {
    inner?.apply()
  }
}
