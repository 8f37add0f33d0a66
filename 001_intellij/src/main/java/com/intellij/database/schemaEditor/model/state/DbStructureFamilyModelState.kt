package com.intellij.database.schemaEditor.model.state

import com.intellij.database.model.basic.BasicElement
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
}
