package com.intellij.database.schemaEditor.owner

import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.util.ObjectPath

/** Keeps what is made of an [owner] whose elements change (a script being edited) in step with it. */
abstract class MutableElementOwnerSynchronizer(val owner: ElementOwner) {
  /** Where a vanished element may come back, if it may. */
  abstract fun possibleReincarnation(id: ElementIdentity<*>): ObjectPath?

  /** Whether the element must stay though the owner lost it. */
  abstract fun shouldBlockRemoval(id: ElementIdentity<*>): Boolean

  /** The elements that came into the owner, changed in it and left it. */
  abstract fun onChanged(createdIds: Set<ElementIdentity<*>>, modifiedIds: Set<ElementIdentity<*>>, removedIds: Set<ElementIdentity<*>>)
}
