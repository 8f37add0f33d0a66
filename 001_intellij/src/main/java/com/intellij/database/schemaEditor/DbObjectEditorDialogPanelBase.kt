package com.intellij.database.schemaEditor

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbEditorModelBase
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.applier.DbModelApplier
import com.intellij.database.schemaEditor.model.applier.DbObjectModelApplier
import com.intellij.database.schemaEditor.model.state.DbObjectModelState
import com.intellij.database.schemaEditor.model.state.DbStructureFamilyModelState
import com.intellij.database.schemaEditor.model.state.DbStructureObjectModelState
import com.intellij.database.schemaEditor.owner.MutableElementOwnerSynchronizer
import java.awt.BorderLayout
import javax.swing.JPanel

/** The panel of the modify-object dialog: the structure tree of the edited elements and their editors. */
open class DbObjectEditorDialogPanelBase : JPanel(BorderLayout()) {
  /** Makes the dialog's models of the elements of [targetOwner] and keeps them in step with an owner that changes. */
  class DialogBootstrapper(val modelController: DbEditorModelController) {
    val targetOwner: ElementOwner get() = modelController.actualOwner

    /** Keeps the models in step with [owner], whose changes are to show in the dialog. */
    fun createModelSynchronizer(owner: ElementOwner): MutableElementOwnerSynchronizer =
      DbObjectEditorDialogPanelBaseDialogBootstrapperCreateModelSynchronizerSynchronizerClosure(this, owner)

    /** The element's node in the structure tree, with its object model, and the family nodes of the elements under it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : BasicElement> createNode(id: ElementIdentity<T>): DbModelRef<T, DbStructureObjectModelState<T>> {
      val c = modelController
      val obj = DbEditorModelBase(c, id, id.name, DbObjectModelState(c.createModels(id)), DbObjectModelApplier as DbModelApplier<*, DbObjectModelState<T>>, null)
      val node = DbEditorModelBase(c, id, id.name, DbStructureObjectModelState(DbModelRef.create(obj)), FamilyApplier.typed(), BasicMetaId("node"))
      c.allModels += listOf(obj, node)
      for (kind in id.metaObject.children) {
        targetOwner.getChildren(id, kind).forEach { createNode(it as ElementIdentity<BasicElement>) }
        val family = DbEditorModelBase(c, id, kind.toString(), DbStructureFamilyModelState<BasicElement>(), FamilyApplier.typed(), DbStructureFamilyModelState.familyKey(kind))
        c.allModels += family.apply { reset(targetOwner) }
      }
      return DbModelRef.create(node)
    }

    internal fun handleCreation(id: ElementIdentity<*>, cache: MutableMap<ElementIdentity<*>, FamilyBatch<*>>) {
      @Suppress("UNCHECKED_CAST")
      val node = createNode(id as ElementIdentity<BasicElement>)
      batch(node, cache)?.handleCreation(node)
    }

    internal fun handleRemoval(id: ElementIdentity<*>, cache: MutableMap<ElementIdentity<*>, FamilyBatch<*>>) {
      @Suppress("UNCHECKED_CAST")
      val node = modelController.getStructureNodeModel(id as ElementIdentity<BasicElement>)?.let { DbModelRef.create(it) } ?: return
      batch(node, cache)?.handleRemoval(node)
    }

    /** The changes of the family the node goes in, one batch a family (its elements' kind under their parent). */
    @Suppress("UNCHECKED_CAST")
    private fun batch(node: DbModelRef<BasicElement, *>, cache: MutableMap<ElementIdentity<*>, FamilyBatch<*>>): FamilyBatch<BasicElement>? {
      val family = DbStructureFamilyModelState.getParentFamilyNode(modelController, node) ?: return null
      val id = node.identity
      return cache.getOrPut(ElementIdentity(id.metaObject, "", id.parent)) {
        FamilyBatch(family.model as DbEditorModel<*, DbStructureFamilyModelState<BasicElement>>)
      } as FamilyBatch<BasicElement>
    }
  }

  /** Fills a family node with the nodes of the owner's elements of its kind, in the owner's order; a node holds nothing to fill. */
  private object FamilyApplier : DbModelApplier<BasicElement, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun reset(model: DbEditorModel<BasicElement, Any>, owner: ElementOwner, e: BasicElement) {
      val state = model.state as? DbStructureFamilyModelState<BasicElement> ?: return
      val kind = model.identity.metaObject.children.first { DbStructureFamilyModelState.familyKey(it) == model.modelInternalKey }
      state.setCollection(model.controller, owner.getChildren(model.identity, kind)
        .mapNotNull { model.controller.getStructureNodeModel(it as ElementIdentity<BasicElement>)?.let { DbModelRef.create(it) } })
    }

    override fun apply(model: DbEditorModel<BasicElement, Any>, owner: ElementOwner, e: BasicElement) {}

    @Suppress("UNCHECKED_CAST")
    fun <S> typed() = this as DbModelApplier<*, S>
  }
}
