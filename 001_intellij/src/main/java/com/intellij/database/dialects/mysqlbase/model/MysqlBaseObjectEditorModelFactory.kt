/*
 * Changes how the column-names property of a MySQL index is edited. It removes the reverse-flag
 * and prefix-length fields from the field list and supplies one collection model of index columns,
 * labelled as columns. Any other property or element type goes to the base factory.
 */
package com.intellij.database.dialects.mysqlbase.model

import com.intellij.database.DatabaseBundle
import com.intellij.database.Dbms
import com.intellij.database.dialects.mysqlbase.schemaEditor.model.applier.MysqlIndexColumnsModelApplier
import com.intellij.database.model.ModelHelper
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.schemaEditor.DbmsObjectEditorModelFactory
import com.intellij.database.schemaEditor.PropertyModelRequest
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbEditorModelBase
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState

class MysqlBaseObjectEditorModelFactory(dbms: Dbms) : DbmsObjectEditorModelFactory(dbms) {
  override fun <E : BasicElement> createPropertyEditorModel(controller: DbEditorModelController,
                                                            req: PropertyModelRequest<E, *>,
                                                            fields: MutableList<BasicMetaField<E>>
  ): DbEditorModel<E, *>? {
    // The asId and tryCast chain yields null for other properties or non-index elements. In that
    // case m stays null and the base factory handles the request.
    val m = req.asId(MysqlBaseIndex.COL_NAMES)?.tryCast(MysqlBaseIndex::class.java)?.let {
      ModelHelper.remove(fields, MysqlBaseIndex.REVERSE_COL_NAMES)
      ModelHelper.remove(fields, MysqlBaseIndex.PREFIX_LENGTHS)
      // One applier instance backs both the collection state and the model's applier, so both work
      // with the same column items.
      val colApp = MysqlIndexColumnsModelApplier<MysqlBaseIndex>()
      DbEditorModelBase(controller,
                        it.id,
                        DatabaseBundle.message("label.columns"),
                        DbCollectionModelState(colApp),
                        colApp,
                        null)
    }
    return m ?: super.createPropertyEditorModel(controller, req, fields)
  }
}
