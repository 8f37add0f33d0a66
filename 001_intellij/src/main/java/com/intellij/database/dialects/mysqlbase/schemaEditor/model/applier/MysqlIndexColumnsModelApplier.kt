/*
 * Adds a per-column prefix length to the generic index column applier for MySQL-family indexes.
 * extractColumns copies the index's stored prefix-length list onto the columns by position, and
 * applyItems writes the lengths back after the base apply. A column without a prefix holds -1.
 */
package com.intellij.database.dialects.mysqlbase.schemaEditor.model.applier

import com.intellij.database.dialects.mysqlbase.model.MysqlBaseIndex
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.applier.DbIndexColumnsModelApplier
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState

class MysqlIndexColumnsModelApplier<E : MysqlBaseIndex> : DbIndexColumnsModelApplier<E, MysqlIndexColumnsModelApplier.MysqlIndexColumn>() {
  override fun createItem(src: MysqlIndexColumn?): MysqlIndexColumn {
    return MysqlIndexColumn(src)
  }

  override fun applyItems(owner: ElementOwner, e: E, items: MutableList<MysqlIndexColumn>) {
    super.applyItems(owner, e, items)
    // The list follows item order, so entry i belongs to column i.
    val prefixLengths = items.stream().map { it.prefixLength }.toList()
    // Keep the prefix lengths only if at least one column actually has one
    e.setPrefixLengths(if (prefixLengths.stream().anyMatch { len -> len != -1 }) prefixLengths else listOf<Int?>())
  }

  override fun extractColumns(model: DbEditorModel<E, DbCollectionModelState<MysqlIndexColumn>>, owner: ElementOwner, e: E): MutableList<MysqlIndexColumn> {
    val list = super.extractColumns(model, owner, e)
    val pref = e.getPrefixLengths()
    for (i in list.indices) {
      // A shorter stored list leaves the remaining columns at -1: with [10] and three columns, the
      // columns get 10, -1 and -1.
      list[i].prefixLength = pref.getOrNull(i) ?: -1
    }
    return list
  }

  class MysqlIndexColumn : DbIndexColumnsModelApplier.IndexColumn {
    // -1 means the column has no prefix length
    var prefixLength = -1

    /**
     * Copies the prefix length from src when one is given; a null src leaves it at -1.
     */
    constructor(src: MysqlIndexColumn?) : super(src) {
      if (src != null) {
        this.prefixLength = src.prefixLength
      }
    }
  }
}
