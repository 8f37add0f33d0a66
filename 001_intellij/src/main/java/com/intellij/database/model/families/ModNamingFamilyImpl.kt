package com.intellij.database.model.families

import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModElementBase

/** Children of one kind of an element that the model may change, found by name; [make] makes a new child of a name; kept in [order]. */
open class ModNamingFamilyImpl<E : BasicModElement>(private val order: Comparator<E> = compareBy { it.name }, private val make: (String) -> E) : ModNamingFamily<E> {
  private val items = ArrayList<E>()

  override fun iterator(): MutableIterator<E> = items.toMutableList().iterator()
  fun hasChildren(): Boolean = items.isNotEmpty()
  fun get(name: String): E? = items.firstOrNull { it.name == name }
  fun add(e: E) { items.add(e) }
  /** A child made apart, not yet added. */
  fun createDetached(name: String): E = make(name)
  fun createOrGet(name: String): BasicModElement = get(name)?.also { (it as? BasicModElementBase)?.resetSyncPending() } ?: make(name).also { add(it) }
  fun markChildrenAsSyncPending() = items.forEach { (it as? BasicModElementBase)?.setSyncPending(true) }
  /** Drops the children an introspection did not see again. */
  fun removeSyncPendingChildren() { items.removeIf { (it as? BasicModElementBase)?.isSyncPending() == true } }
  fun sort() = items.sortWith(order)
}
