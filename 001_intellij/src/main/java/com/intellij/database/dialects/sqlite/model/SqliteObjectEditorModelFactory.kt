/*
 * Builds the editor model for the column list of a SQLite index, carrying each column's collation
 * inside the column items. createPropertyEditorModel handles only requests that resolve to
 * SqliteIndex.COL_NAMES on a SqliteIndex; every other request goes to the base factory. In that
 * case it removes the collation-reference and reverse-name fields from the field list and creates
 * a model backed by SqliteIndexColumnsApplier. The applier reads collations into the items in
 * extractColumns and writes them back in applyItems. Both methods pair collations and columns by
 * position.
 */
package com.intellij.database.dialects.sqlite.model

import com.intellij.database.DatabaseBundle
import com.intellij.database.Dbms
import com.intellij.database.model.ModelHelper
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.model.properties.BasicReference
import com.intellij.database.model.properties.references.BasicNameReference
import com.intellij.database.schemaEditor.DbmsObjectEditorModelFactory
import com.intellij.database.schemaEditor.PropertyModelRequest
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbEditorModelBase
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.applier.DbIndexColumnsModelApplier
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState
import java.util.Objects

class SqliteObjectEditorModelFactory (dbms: Dbms) : DbmsObjectEditorModelFactory(dbms) {

  override fun <E : BasicElement?> createPropertyEditorModel(
    controller: DbEditorModelController,
    req: PropertyModelRequest<E, *>,
    fields: MutableList<out BasicMetaField<E>?>
  ): DbEditorModel<E, *>? {
    // Stays null when the request is not about SQLite index column names, which sends it to the
    // base factory.
    var editor: DbEditorModelBase<*, *>? = null
    val asIndex = req.asId(SqliteIndex.COL_NAMES)?.tryCast(SqliteIndex::class.java)
    if (asIndex != null) {
      // These fields are taken out of the list the caller passed in, so they are missing from the
      // remaining fields as well.
      ModelHelper.remove(fields, SqliteIndex.COLUMN_COLLATION_REFS)
      ModelHelper.remove(fields, SqliteIndex.REVERSE_COL_NAMES) // @formatter:off
      // One applier instance is both the item factory of the collection state and the model's
      // applier, so the same class creates and applies the items.
      val collectionApplier = SqliteIndexColumnsApplier()
      editor = DbEditorModelBase(controller, asIndex.id,
                                 DatabaseBundle.message("label.columns"),
                                 DbCollectionModelState(collectionApplier),
                                 collectionApplier,
                                 null)
      // @formatter:on
    }
    // The cast is unchecked because editor is built only for a SqliteIndex request, while the
    // method signature is generic in E.
    @Suppress("UNCHECKED_CAST")
    return (editor as DbEditorModel<E, *>?) ?: super.createPropertyEditorModel(controller, req, fields)
  }

  class SqliteIndexColumnsApplier : DbIndexColumnsModelApplier<SqliteIndex, SqliteIndexColumnsApplier.SqliteIndexColumn>() {
    /**
     * Copy constructor: a null source starts with an empty collation, and otherwise the collation
     * is copied from the source.
     */
    class SqliteIndexColumn(src: SqliteIndexColumn?) : DbIndexColumnsModelApplier.IndexColumn(src) {
      var collation: String = src?.collation.orEmpty()

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SqliteIndexColumn) return false
        // Collation is part of equality, so an edit that changes only a collation still counts as
        // a different item.
        return super<IndexColumn>.equals(other) && collation == other.collation
      }

      /**
       * Hashes the same parts as equals, keeping the two consistent.
       */
      override fun hashCode(): Int = Objects.hash(super<IndexColumn>.hashCode(), collation)
    }

    override fun createItem(src: SqliteIndexColumn?): SqliteIndexColumn = SqliteIndexColumn(src)

    override fun applyItems(owner: ElementOwner, e: SqliteIndex, items: MutableList<SqliteIndexColumn>) {
      super.applyItems(owner, e, items)
      // Makes one reference per item, in order, so position i belongs to column i. If none of the
      // references is non-null, an empty list is stored instead of a list of nulls.
      val collations = items.map { BasicNameReference.create(it.collation) }
      // Store the references only if at least one column has a collation
      // @formatter:off
      e.columnCollationRefs = collations.takeIf { it.any { ref -> ref != null } } ?: emptyList()
      // @formatter:on
    }

    override fun extractColumns(model: DbEditorModel<SqliteIndex, DbCollectionModelState<SqliteIndexColumn>>,
                                owner: ElementOwner,
                                e: SqliteIndex): MutableList<SqliteIndexColumn> {
      val columnList = super.extractColumns(model, owner, e)
      // This list can be shorter than the column list, for example empty when nothing was stored.
      val collations: List<BasicReference?> = e.columnCollationRefs
      // getOrNull covers the shorter list: with three columns and an empty list, each column gets
      // an empty collation.
      columnList!!.forEachIndexed { index, col -> col.collation = collations.getOrNull(index)?.name.orEmpty() }
      return columnList
    }
  }

}
