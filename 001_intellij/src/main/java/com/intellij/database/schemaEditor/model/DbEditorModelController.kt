package com.intellij.database.schemaEditor.model

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.DbmsObjectEditorModelFactory
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.schemaEditor.model.state.DbObjectModelState
import com.intellij.database.schemaEditor.model.state.DbStructureObjectModelState
import com.intellij.openapi.application.ModalityState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** Makes the editor models of the elements of [actualOwner] through the dialect's [factory], and applies them back. */
class DbEditorModelController(val actualOwner: ElementOwner, val factory: DbmsObjectEditorModelFactory,
                              val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob()),
                              val modalityState: ModalityState = ModalityState.defaultModalityState()) {
  val allModels: MutableList<DbEditorModel<*, *>> = ArrayList()
  val modifiedCache = DbModelModifiedCache(this)
  val transactionManager = DbModelTransactionManager()

  /** The models of the element, filled from it. */
  fun <E : BasicElement> createModels(id: ElementIdentity<E>): List<DbEditorModel<E, *>> =
    factory.createModels(this, id).onEach {
      it.reset(actualOwner)
      allModels.add(it)
    }

  /** The model of the element as a whole, if there is one. */
  @Suppress("UNCHECKED_CAST")
  fun getObjectModel(id: ElementIdentity<*>) = find<DbObjectModelState<*>>(id) as DbEditorModel<*, DbObjectModelState<*>>?

  /** The model of the element's node in the dialog's structure tree, if there is one. */
  @Suppress("UNCHECKED_CAST")
  fun <T : BasicElement> getStructureNodeModel(id: ElementIdentity<T>) =
    find<DbStructureObjectModelState<*>>(id) as DbEditorModel<T, DbStructureObjectModelState<T>>?

  private inline fun <reified S> find(id: ElementIdentity<*>) = allModels.firstOrNull { it.identity == id && it.state is S }

  fun apply() {
    allModels.forEach { it.apply(actualOwner) }
  }
}
