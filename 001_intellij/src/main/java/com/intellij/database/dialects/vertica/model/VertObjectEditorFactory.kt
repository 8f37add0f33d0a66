/*
 * Supplies Vertica-specific schema editors. Embedded object model states get EmbeddedSeqEditor;
 * every other state goes to the base factory. That editor builds a compound form filtered by the
 * embedded applier. Within that form, sequence-id property sub-states get their own compound form,
 * which leaves out fields whose internal key name ends in `.max`.
 */
package com.intellij.database.dialects.vertica.model

import com.intellij.database.Dbms
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.DbmsObjectEditorFactory
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.applier.DbEmbeddedObjectModelApplier
import com.intellij.database.schemaEditor.model.state.DbEmbeddedObjectModelState
import com.intellij.database.schemaEditor.model.state.DbObjectModelState
import com.intellij.database.schemaEditor.model.state.DbSeqIdPropModelState
import com.intellij.database.schemaEditor.ui.DbEditor
import com.intellij.database.schemaEditor.ui.DbEditorController
import com.intellij.database.schemaEditor.ui.DbEmbeddedObjectEditor
import com.intellij.database.schemaEditor.ui.DbFormCompoundEditor
import com.intellij.openapi.util.Condition

class VertObjectEditorFactory(dbms: Dbms) : DbmsObjectEditorFactory(dbms) {

  override fun createObjectEditorImpl(controller: DbEditorController, model: DbModelRef<*, *>) =
    when (val s = model.state) {
      is DbEmbeddedObjectModelState<*> -> EmbeddedSeqEditor(controller, model.castState(s))
      else -> super.createObjectEditorImpl(controller, model)
    }

  private class EmbeddedSeqEditor<S : BasicElement, T : BasicElement>(controller: DbEditorController,
                                                                      model: DbModelRef<S, DbEmbeddedObjectModelState<T>>)
    : DbEmbeddedObjectEditor<S, T>(controller, model) {

    /**
     * The applier is cast to the embedded applier so that its filter decides which fields the
     * outer form shows.
     */
    override fun createEditorImpl(tgtModel: DbModelRef<T, DbObjectModelState<T>>): DbFormCompoundEditor<T, DbObjectModelState<T>> =
      object : DbFormCompoundEditor<T, DbObjectModelState<T>>(controller, tgtModel, (applier as DbEmbeddedObjectModelApplier<S, T>).filter) {
        // Sequence-id sub-states are the only ones replaced. The condition keeps a field only when
        // its internal key name does not end in `.max`, and every other sub-state uses the base
        // sub-editor.
        override fun createSubEditor(sub: DbModelRef<*, *>): DbEditor<*, *>? = when (val s = sub.state) {
          is DbSeqIdPropModelState<*> -> DbFormCompoundEditor(controller, sub.castState(s),
                                                              Condition { !it.modelInternalKey.name.endsWith(".max") })
          else -> super.createSubEditor(sub)
        }
      }
  }
}
