/*
 * Moves a list of items between an element and a collection state. Subclasses read the items from
 * the element and write them back, and `createItem` makes fresh items or copies.
 */
package com.intellij.database.schemaEditor.model.applier

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState

/** Moves a list of items between an element and a [DbCollectionModelState]. */
abstract class DbCollectionModelApplier<E : BasicElement?, T> : DbModelApplier<E, DbCollectionModelState<T>> {
  /** A new item, a copy of [src] if given. */
  abstract fun createItem(src: T?): T

  abstract fun extractItems(model: DbEditorModel<E, DbCollectionModelState<T>>, owner: ElementOwner, e: E): MutableList<T>

  abstract fun applyItems(owner: ElementOwner, e: E, items: MutableList<T>)

  override fun reset(model: DbEditorModel<E, DbCollectionModelState<T>>, owner: ElementOwner, e: E) {
    // The list is cleared and refilled in place, so holders of `items` keep seeing the same list
    // object.
    model.state.items.clear()
    model.state.items.addAll(extractItems(model, owner, e))
  }

  override fun apply(model: DbEditorModel<E, DbCollectionModelState<T>>, owner: ElementOwner, e: E) {
    // Each item is copied through `createItem` before it is written, so the element never receives
    // the objects the editor keeps changing.
    applyItems(owner, e, model.state.items.mapTo(ArrayList()) { createItem(it) })
  }
}
