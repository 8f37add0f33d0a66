/*
 * Maps Redshift model elements to create, alter and drop producers, and falls back to the base
 * ScriptGeneratorHelper for everything else. Column creation reuses CreateLikeColumn through an
 * anonymous subclass that appends the column's compression encoding. External tables get a
 * dedicated drop producer. Names fold to lower case.
 */
package com.intellij.database.dialects.redshift.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.*
import com.intellij.database.dialects.redshift.generator.producers.*
import com.intellij.database.dialects.redshift.model.*
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement

/** Redshift's script generator: its elements to their producers. */
class RsScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.REDSHIFT) {
  /**
   * The first matching branch wins; tables, materialized views, external schemas, groups and
   * shared databases each have a Redshift producer.
   */
  override fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is RsTable -> RsCreateTable(context, element)
    is RsTableColumn -> object : CreateLikeColumn<RsTableColumn>(context, element) {
      // " encode X" is appended only when encoding is non-null and isDefaultEncoding is false. In
      // the test, url with encoding "raw" becomes "url varchar(200) encode raw", while ts, which
      // has no encoding, gets nothing.
      override fun makeColumnSpecification() =
        super.makeColumnSpecification() + (element.encoding?.takeUnless { element.isDefaultEncoding }?.let { " encode $it" } ?: "")
    }
    is RsMatView -> RsCreateMatView(context, element)
    is RsExternalSchema -> RsCreateExternalSchema(context, element)
    is RsGroup -> RsCreateGroup(context, element)
    is RsSharedDatabase -> RsCreateSharedDatabase(context, element)
    else -> super.createProducerImpl(context, element)
  }

  /**
   * Column alteration is Redshift-specific. In the test, a type change it cannot write comes out
   * as a "-- ??? cannot alter dasType" line between the rename and the encoding change.
   */
  override fun createAlterProducerImpl(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducerBase<*> =
    when (val e = elements.sourceElement) {
      is RsTable -> AlterTable(context, elements.cast(e))
      is RsTableColumn -> RsAlterTableColumn(context, elements.cast(e))
      else -> super.createAlterProducerImpl(context, elements)
    }

  /**
   * In the test, an external table ev in schema spectrum drops as drop table "spectrum".ev, with
   * the schema quoted.
   */
  override fun createDropProducerImpl(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is RsExternalTable -> RsDropExternalTable(context, element)
    else -> super.createDropProducerImpl(context, element)
  }

  /**
   * Names fold to lower case.
   */
  override fun foldName(name: String): String = name.lowercase()
}
