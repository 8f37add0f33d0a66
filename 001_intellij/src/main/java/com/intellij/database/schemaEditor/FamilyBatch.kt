/*
 * Keeps an editable copy of a structure family's children in which created objects are inserted
 * and removed objects dropped. Insertion places new children according to their positions in the
 * controller's original model. apply writes the copy back to the family state, so changes made
 * before it are not visible in that state.
 */
package com.intellij.database.schemaEditor

import com.intellij.database.model.basic.BasicArrangedElement
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.state.DbObjectModelState
import com.intellij.database.schemaEditor.model.state.DbStructureFamilyModelState
import com.intellij.database.schemaEditor.model.state.DbStructureObjectModelState

internal class FamilyBatch<T : BasicElement>(val family: DbEditorModel<*, DbStructureFamilyModelState<T>>) {
  val children: MutableList<DbModelRef<T, DbStructureObjectModelState<T>>> = family.state.collection.toMutableList()

  fun handleCreation(newObj: DbModelRef<T, DbStructureObjectModelState<T>>) {
    val identity = newObj.identity
    val pos = findInsertPosition(identity)
    children.add(pos, newObj)
  }

  /**
   * Returns the index of the first child whose original position is at least the new one's.
   * Children with no original position, or one of zero or less, are skipped. For example, with
   * children at [1, none, 3] and a new position of 2, the result is 1. A new identity with no
   * original position goes at the end.
   */
  private fun findInsertPosition(identity: ElementIdentity<T>): Int {
    val originalPosition = getOriginalPosition(identity)
    if (originalPosition != null) {
      val position = originalPosition
      var idx = 0
      for ((i, c) in children.withIndex()) {
        val p = getOriginalPosition(c.identity)
        if (p != null && p > 0) {
          if (p >= position) return idx
          idx = i + 1
        }
      }
      return idx
    }
    else {
      return children.size
    }
  }

  private fun getOriginalPosition(identity: ElementIdentity<T>): Short? {
    val actualOwner = family.controller.actualOwner
    val original = actualOwner?.original
    val element: BasicElement? = original?.find(identity)
    return (element as? BasicArrangedElement)?.position
  }


  /**
   * The object is flagged dropped in its state as well as removed from the list; null is ignored.
   */
  fun handleRemoval(remObj: DbModelRef<T, DbStructureObjectModelState<T>>?) {
    if (remObj == null) return
    (remObj.state.objectRef.state as DbObjectModelState).apply {
      dropped = true
    }
    children.remove(remObj)
  }

  fun apply() {
    family.state.setCollection(family.controller, children)
  }
}
