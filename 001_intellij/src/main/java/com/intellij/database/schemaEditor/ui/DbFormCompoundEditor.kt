/*
 * Builds a form of editors for the sub-models of an object state or a sequence-identity state. It
 * keeps the sub-models that the filter accepts and for which the database's editor factory returns
 * an editor. The list is built lazily, on the first use of subEditors, and that is also when each
 * label and editor is added to the panel. Reset and apply then go to each sub-editor in list
 * order.
 */
package com.intellij.database.schemaEditor.ui

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.DbmsObjectEditorFactory
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.state.DbObjectModelState
import com.intellij.database.schemaEditor.model.state.DbSeqIdPropModelState
import com.intellij.openapi.util.Condition
import javax.swing.JLabel
import javax.swing.JPanel

/** A form of the sub-models of a model (an element's properties, a sequence identity's parts) that pass [filter], each with its editor. */
open class DbFormCompoundEditor<E : BasicElement, S>(controller: DbEditorController, model: DbModelRef<E, S>, val filter: Condition<DbModelRef<*, *>>?)
  : DbEditor<E, S>(controller, model) {
  override val component = JPanel()

  val subEditors: List<DbEditor<*, *>> by lazy {
    val subs: List<DbEditorModel<*, *>> = when (val s = model.state) {
      is DbObjectModelState<*> -> s.subModels
      is DbSeqIdPropModelState<*> -> s.subModels
      else -> emptyList()
    }
    // A null filter accepts every sub-model. Any other state kind gives an empty form.
    subs.map { DbModelRef<BasicElement, Any?>(it) }.filter { filter?.value(it) ?: true }.mapNotNull { sub ->
      createSubEditor(sub)?.also {
        // The label shows the sub-model's name. It is added only when createSubEditor returned an
        // editor, so skipped sub-models leave no stray label.
        component.add(JLabel(sub.model.name))
        component.add(it.component)
      }
    }
  }

  open fun createSubEditor(sub: DbModelRef<*, *>): DbEditor<*, *>? =
    DbmsObjectEditorFactory.forDbms(controller.modelController.factory.dbms).createObjectEditorImpl(controller, sub)

  override fun reset() = subEditors.forEach { it.reset() }

  override fun apply() = subEditors.forEach { it.apply() }
}
