/*
 * Maps Cassandra model elements to the producers that write their create and alter statements, and
 * names each element kind for the statements the base generator builds. Every dispatch tries the
 * Cassandra classes first and hands anything unmatched to the base ScriptGeneratorHelper, so an
 * element type absent here gets the generic behaviour. Materialized-view alteration is wrapped in
 * an anonymous subclass that removes the properties field from per-field handling. Names fold to
 * lower case.
 */
package com.intellij.database.dialects.cassandra.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterProducerBase
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.base.generator.producers.CreateView
import com.intellij.database.dialects.base.generator.producers.cast
import com.intellij.database.dialects.cassandra.generator.producers.*
import com.intellij.database.dialects.cassandra.model.*
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaField

/** Cassandra's script generator: its elements to their producers. */
class CassScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.CASSANDRA) {
  /**
   * The first matching branch wins; materialized views need no Cassandra-specific producer and use
   * the generic CreateView.
   */
  override fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is CassDefType -> CassCreateDefType(context, element)
    is CassDefTypeAttribute -> CassCreateDefTypeAttribute(context, element)
    is CassAggregate -> CassCreateAggregate(context, element)
    is CassMatView -> CreateView(context, element)
    else -> super.createProducerImpl(context, element)
  }

  /**
   * Dispatch is on the source (old) element; elements.cast(e) narrows the alteration to the
   * matched class so the typed producer can read both sides.
   */
  override fun createAlterProducerImpl(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducerBase<*> =
    when (val e = elements.sourceElement) {
      is CassDefTypeAttribute -> CassAlterDefTypeAttribute(context, elements.cast(e))
      is CassMatView -> object : CassAlterMatView(context, elements.cast(e)) {
        // the options are altered together (OPTIONS_FLAG_ID)
        override fun computeAlterField(f: BasicMetaField<CassMatView>): Boolean? =
          if (f.id == CassLikeTable.PROPERTIES) null else super.computeAlterField(f)
      }
      else -> super.createAlterProducerImpl(context, elements)
    }

  /**
   * Gives the keyword written into statements for an element, so a CassSchema prints as "keyspace"
   * rather than the base kind name.
   */
  override fun kindName(element: BasicElement): String = when (element) {
    is CassDefType -> "type"
    is CassAggregate -> "aggregate"
    is CassFunction -> "function"
    is CassMatView -> "materialized view"
    is CassSchema -> "keyspace"
    is CassRole -> "role"
    is CassTable -> "table"
    else -> super.kindName(element)
  }

  /**
   * Folding lowercases, so "MyTable" and "mytable" fold to the same "mytable".
   */
  override fun foldName(name: String): String = name.lowercase()
}
