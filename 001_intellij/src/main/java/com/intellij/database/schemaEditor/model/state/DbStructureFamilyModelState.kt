package com.intellij.database.schemaEditor.model.state

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.schemaEditor.model.DbEditorModelBase
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.DbModelRef

/** The state of a family node in the dialog's structure tree (a table's columns): its element nodes, in order. */
class DbStructureFamilyModelState<T : BasicElement> : DbEditorModelBase.StateBase() {
  var collection: List<DbModelRef<T, DbStructureObjectModelState<T>>> = emptyList()
    private set

  /** The element nodes after the user or the dialog added, removed or moved some. */
  fun setCollection(controller: DbEditorModelController, children: List<DbModelRef<T, DbStructureObjectModelState<T>>>) {
    if (children == collection) return
    collection = children.toList()
    forceModified()
  }

  companion object {
    /** The key of the family node of the elements of that kind under their parent. */
    @JvmStatic
    fun familyKey(kind: BasicMetaObject<*>): BasicMetaId = BasicMetaId(kind.toString())

    /** The family node the element's [node] stands (or goes) in: its parent's family of its kind. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T : BasicElement> getParentFamilyNode(controller: DbEditorModelController, node: DbModelRef<T, *>): DbModelRef<*, DbStructureFamilyModelState<T>>? =
      controller.allModels.firstOrNull {
        it.identity == node.identity.parent && it.state is DbStructureFamilyModelState<*> && it.modelInternalKey == familyKey(node.identity.metaObject)
      }?.let { DbModelRef<BasicElement, DbStructureFamilyModelState<T>>(it) }
  }
}
