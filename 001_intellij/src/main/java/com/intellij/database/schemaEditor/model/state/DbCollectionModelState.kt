package com.intellij.database.schemaEditor.model.state

import com.intellij.database.schemaEditor.model.DbEditorModelBase
import com.intellij.database.schemaEditor.model.applier.DbCollectionModelApplier

/** The state of a list of items (the columns of an index), made by the [factory]'s `createItem`. */
class DbCollectionModelState<T>(val factory: DbCollectionModelApplier<*, T>) : DbEditorModelBase.StateBase() {
  val items: MutableList<T> = ArrayList()

  /** This state, if its items are of that class. */
  @Suppress("UNCHECKED_CAST")
  fun <X> tryCastItem(c: Class<X>): DbCollectionModelState<X>? = if (c.isInstance(factory.createItem(null))) this as DbCollectionModelState<X> else null
}
