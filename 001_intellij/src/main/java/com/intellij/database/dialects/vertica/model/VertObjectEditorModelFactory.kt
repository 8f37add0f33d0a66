/*
 * Builds editor models for Vertica objects and changes only how a table column's sequence
 * reference is edited; every other reference goes to the base factory.
 */
package com.intellij.database.dialects.vertica.model

import com.intellij.database.DatabaseBundle
import com.intellij.database.Dbms
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.model.meta.BasicMetaReference
import com.intellij.database.schemaEditor.DbmsObjectEditorModelFactory
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.applier.DbEmbeddedObjectModelApplier

/** A Vertica column's identity is edited as its sequence, in place ([VertObjectEditorFactory] makes its editor). */
class VertObjectEditorModelFactory(dbms: Dbms) : DbmsObjectEditorModelFactory(dbms) {
  override fun <E : BasicElement, T : BasicElement> createReferenceEditorModel(controller: DbEditorModelController,
                                                                               id: ElementIdentity<E>,
                                                                               reference: BasicMetaReference<E, T>,
                                                                               fields: List<BasicMetaField<E>>): DbEditorModel<E, *>? =
    if (reference.id == VertTableColumn.SEQUENCE_REF)
      /**
       * The sequence is edited embedded in the column's editor under the identity label, with a
       * property filter whose predicate accepts only VertSequence.SEQUENCE_IDENTITY.
       */
      createEmbeddedRefModel(controller, id, reference, false, DbEmbeddedObjectModelApplier.propFilter { it == VertSequence.SEQUENCE_IDENTITY },
                             DatabaseBundle.message("label.identity"))
    else super.createReferenceEditorModel(controller, id, reference, fields)
}
