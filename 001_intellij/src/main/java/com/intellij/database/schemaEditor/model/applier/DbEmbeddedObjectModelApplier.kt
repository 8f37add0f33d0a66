/*
 * Lets a referring element's model edit the element its reference names. On reset, the reference
 * is resolved, the target's own models are built through the same dialect factory, filtered,
 * reset, and wrapped in one object model kept in the state. On apply, that object model applies
 * its sub-models unless it is marked dropped.
 */
package com.intellij.database.schemaEditor.model.applier

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaReference
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbEditorModelBase
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.state.DbEmbeddedObjectModelState
import com.intellij.database.schemaEditor.model.state.DbObjectModelState
import com.intellij.openapi.util.Condition

/** Edits the element that [reference] names inside the model of the referring element: the target's models that pass [filter]. */
class DbEmbeddedObjectModelApplier<S : BasicElement?, T : BasicElement>(val reference: BasicMetaReference<S, T>,
                                                                         val filter: Condition<DbModelRef<*, *>>?)
  : DbModelApplier<S, DbEmbeddedObjectModelState<T>> {
  companion object {
    /** Keeps the target's models whose property passes [propFilter]. */
    @JvmStatic
    fun propFilter(propFilter: (BasicMetaId) -> Boolean): Condition<DbModelRef<*, *>> = Condition { propFilter(it.modelInternalKey) }
  }

  @Suppress("UNCHECKED_CAST")
  override fun reset(model: DbEditorModel<S, DbEmbeddedObjectModelState<T>>, owner: ElementOwner, e: S) {
    // If the element is null or the reference resolves to nothing, the old object model is
    // discarded.
    val target = e?.let { reference.resolve(it) } as BasicElement?
    if (target == null) {
      model.state.objectRef = null
      return
    }
    val id = owner.identify(target) as ElementIdentity<BasicElement>
    // These sub-models come straight from the factory, not from the controller, so they are never
    // added to `allModels`. They are reached only through `objectRef`, and each is reset against
    // the same owner at once.
    val subs = model.controller.factory.createModels(model.controller, id)
      .filter { filter?.value(DbModelRef<BasicElement, Any?>(it)) ?: true }
      .onEach { it.reset(owner) }
    // No internal key is given, so the object model's key falls back to the target's name.
    val objectModel = DbEditorModelBase(model.controller, id, target.name, DbObjectModelState(subs), DbObjectModelApplier, null)
    model.state.objectRef = DbModelRef(objectModel)
  }

  override fun apply(model: DbEditorModel<S, DbEmbeddedObjectModelState<T>>, owner: ElementOwner, e: S) {
    // With no resolved target there is nothing to apply. Otherwise the object model finds the
    // target by identity in `owner` and does nothing if it is missing.
    model.state.objectRef?.model?.apply(owner)
  }
}

/** Applies the models of an element's properties, unless it is to be dropped. */
object DbObjectModelApplier : DbModelApplier<BasicElement, DbObjectModelState<BasicElement>> {
  override fun reset(model: DbEditorModel<BasicElement, DbObjectModelState<BasicElement>>, owner: ElementOwner, e: BasicElement) {
    model.state.subModels.forEach { it.reset(owner) }
  }

  override fun apply(model: DbEditorModel<BasicElement, DbObjectModelState<BasicElement>>, owner: ElementOwner, e: BasicElement) {
    // A dropped element skips every sub-model, so pending edits to it are not written.
    if (!model.state.dropped) model.state.subModels.forEach { it.apply(owner) }
  }
}
