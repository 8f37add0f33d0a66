/*
 * Keeps an index's column order and its descending subset as a list of `IndexColumn` items.
 * Reading builds one item per column name; writing splits the items back into the two name lists.
 */
package com.intellij.database.schemaEditor.model.applier

import com.intellij.database.model.basic.BasicModIndex
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState
import java.util.Objects

/** The columns of an index: their names, and which are descending. */
abstract class DbIndexColumnsModelApplier<E : BasicModIndex, T : DbIndexColumnsModelApplier.IndexColumn> : DbCollectionModelApplier<E, T>() {
  override fun extractItems(model: DbEditorModel<E, DbCollectionModelState<T>>, owner: ElementOwner, e: E): MutableList<T> =
    extractColumns(model, owner, e)

  open fun extractColumns(model: DbEditorModel<E, DbCollectionModelState<T>>, owner: ElementOwner, e: E): MutableList<T> {
    // For example, colNames [a, b] with reverseColNames [b] give the items "a" and "b desc".
    val reverse = e.reverseColNames.orEmpty()
    return e.colNames.orEmpty().mapTo(ArrayList()) { n ->
      createItem(null).also {
        it.name = n
        it.descending = n in reverse
      }
    }
  }

  override fun applyItems(owner: ElementOwner, e: E, items: MutableList<T>) {
    // Both lists are rebuilt from the item order, so the descending names come out in column
    // order. Null name lists on the element are read as empty.
    e.setColNames(items.map { it.name })
    e.setReverseColNames(items.filter { it.descending }.map { it.name })
  }

  open class IndexColumn(src: IndexColumn?) {
    var name: String = src?.name.orEmpty()
    var descending: Boolean = src?.descending ?: false

    /**
     * The class check stops a subclass item from equalling a base item with the same name and
     * direction.
     */
    override fun equals(other: Any?): Boolean =
      other is IndexColumn && other.javaClass == javaClass && other.name == name && other.descending == descending

    override fun hashCode(): Int = Objects.hash(name, descending)

    override fun toString(): String = if (descending) "$name desc" else name
  }
}
