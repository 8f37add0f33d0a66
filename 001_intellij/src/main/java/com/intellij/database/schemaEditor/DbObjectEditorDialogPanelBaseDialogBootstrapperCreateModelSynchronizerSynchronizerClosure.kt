/*
 * Keeps the schema editor's models in step with changes to an element owner. When elements are
 * created, modified or removed, it runs creations and removals through the dialog bootstrapper
 * into shared family batches and applies them. It then resets affected models that hold no user
 * input, all inside one transaction. Removal is blocked for elements whose model holds user input,
 * and reincarnation is matched by object path.
 */
package com.intellij.database.schemaEditor

import com.intellij.database.model.DasObject
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.model.DbEditorModelBase
import com.intellij.database.schemaEditor.model.DbModelModifiedCache
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.DbModelResetHelper
import com.intellij.database.schemaEditor.model.state.DbStructureFamilyModelState
import com.intellij.database.schemaEditor.owner.MutableElementOwnerSynchronizer
import com.intellij.database.util.ObjectPaths
import com.intellij.openapi.application.asContextElement
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

class DbObjectEditorDialogPanelBaseDialogBootstrapperCreateModelSynchronizerSynchronizerClosure(private val bootstrapper: DbObjectEditorDialogPanelBase.DialogBootstrapper, owner: ElementOwner)
  : MutableElementOwnerSynchronizer(owner) {
  /**
   * Looks the id up in the target owner and turns the found object into its path; a missing
   * element passes null to ObjectPaths.of.
   */
  override fun possibleReincarnation(id: ElementIdentity<*>) = ObjectPaths.of(bootstrapper.targetOwner.findElement(id) as DasObject?)

  /**
   * Only a MODIFIED or NEW model blocks removal; an id with no object model never blocks.
   */
  override fun shouldBlockRemoval(id: ElementIdentity<*>) = bootstrapper.modelController.getObjectModel(id)
    ?.let { containsUserInput(bootstrapper.modelController.modifiedCache.getState(it)) } ?: false

  fun containsUserInput(state: DbModelModifiedCache.State?) =
    state == DbModelModifiedCache.State.MODIFIED || state == DbModelModifiedCache.State.NEW

  override fun onChanged(createdIds: Set<ElementIdentity<*>>, modifiedIds: Set<ElementIdentity<*>>, removedIds: Set<ElementIdentity<*>>) {
    // UNDISPATCHED runs the body at once on the calling thread until its first suspension, with
    // the controller's modality state as context.
    bootstrapper.modelController.coroutineScope.launch(bootstrapper.modelController.modalityState.asContextElement(), start = CoroutineStart.UNDISPATCHED) {
      bootstrapper.modelController.transactionManager.inTransaction("Apply model changes", Any()) {
        // Taken before any change, so the later user-input check sees states from before
        // forceModified marks every affected model.
        val modified = bootstrapper.modelController.modifiedCache.snapshot()

        // Creation and removal handlers share this map keyed by identity, so each family batch is
        // applied once, in insertion order.
        val cache = LinkedHashMap<ElementIdentity<*>, FamilyBatch<*>>()
        createdIds.forEach { bootstrapper.handleCreation(it, cache) }

        val affectedModels = bootstrapper.modelController.allModels.filter {
          it.identity in modifiedIds || it.identity in createdIds || it.identity in removedIds
        }
        removedIds.forEach { bootstrapper.handleRemoval(it, cache) }
        cache.values.forEach { it.apply() }
        // families of modified elements that vanished from the owner must not be reset
        val familiesToKeep = modifiedIds.mapNotNullTo(HashSet()) {
          if (null == owner.findElement(it)) getFamily(it)?.resolve(bootstrapper.modelController) else null
        }

        // A model is reset only if it had no user input, was not removed, still exists in the
        // owner and is not a kept family; e.g. a modified element that vanished keeps its parent
        // family from being reset.
        val toReset = affectedModels.filter {
          !containsUserInput(modified[it]) && it.identity !in removedIds && null != owner.findElement(it.identity)
          && it !in familiesToKeep
        }
        affectedModels.forEach { (it.state as DbEditorModelBase.StateBase).forceModified() }
        DbModelResetHelper.reset(bootstrapper.modelController, toReset, bootstrapper.targetOwner.original!!)
      }
    }
  }

  private fun <T : BasicElement> getFamily(id: ElementIdentity<T>): DbModelRef<*, DbStructureFamilyModelState<T>>? {
    // Returns null when the id has no structure node model.
    val model = bootstrapper.modelController.getStructureNodeModel(id) ?: return null
    return DbStructureFamilyModelState.getParentFamilyNode(bootstrapper.modelController, DbModelRef.create(model))
  }
}
