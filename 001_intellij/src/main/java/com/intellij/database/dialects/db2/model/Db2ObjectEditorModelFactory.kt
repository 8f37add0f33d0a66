/*
 * Adjusts the DB2 schema object editor in two ways. A column's sequence reference is edited as an
 * embedded "identity" section that exposes only four sequence properties. Three partitioning and
 * range properties are removed from the field list of column editors. Every other reference and
 * object kind is left to the base factory.
 */
package com.intellij.database.dialects.db2.model

import com.intellij.database.DatabaseBundle
import com.intellij.database.Dbms
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.model.meta.BasicMetaReference
import com.intellij.database.schemaEditor.DbmsObjectEditorModelFactory
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.applier.DbEmbeddedObjectModelApplier

class Db2ObjectEditorModelFactory(dbms: Dbms) : DbmsObjectEditorModelFactory(dbms) {
  override fun <E : BasicElement, T : BasicElement> createReferenceEditorModel(controller: DbEditorModelController,
                                                                               id: ElementIdentity<E>,
                                                                               reference: BasicMetaReference<E, T>,
                                                                               fields: List<BasicMetaField<E>>): DbEditorModel<E, *>? {
    return if (reference.id == Db2TableColumn.SEQUENCE_REF) {
      // The filter admits exactly the identity, cache size, ordered and cycled properties, so no
      // other sequence field appears in the embedded section.
      val propFilter: (BasicMetaId) -> Boolean = {
        it == Db2Sequence.SEQUENCE_IDENTITY || it == Db2Sequence.CACHE_SIZE || it == Db2Sequence.ORDERED || it == Db2Sequence.CYCLED
      }
      createEmbeddedRefModel(controller, id, reference, false, DbEmbeddedObjectModelApplier.propFilter(propFilter),
                             DatabaseBundle.message("label.identity"))
    }
    else super.createReferenceEditorModel(controller, id, reference, fields)
  }

  override fun <E : BasicElement?> hackProperties(meta: BasicMetaObject<E>, fields: MutableList<BasicMetaField<E>>) {
    // The base adjustments run first, so the removal below works on the list they leave behind.
    super.hackProperties(meta, fields)
    if (meta.kindOf(Db2TableColumn::class.java)) {
      // removeIf changes the caller's list in place, and ids that are not present leave it
      // unchanged.
      fields.removeIf { it.id == Db2TableColumn.PARTITION_HASH_INDEX || it.id == Db2TableColumn.RCT_LOWER_BOUND || it.id == Db2TableColumn.RCT_UPPER_BOUND }
    }
  }
}
