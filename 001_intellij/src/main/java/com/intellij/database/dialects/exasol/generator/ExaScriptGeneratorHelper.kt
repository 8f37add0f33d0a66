/*
 * Maps Exasol model elements to script producers. Most kinds get Exasol producers, while columns
 * and routine creation use the generic base ones. Table alterations override only the rename,
 * writing it through the shared simpleRename function at the end. Any unmatched element goes to
 * the base helper.
 */
package com.intellij.database.dialects.exasol.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.*
import com.intellij.database.dialects.exasol.generator.producers.*
import com.intellij.database.dialects.exasol.model.*
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement

/** Exasol's script generator: its elements to their producers. */
class ExaScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.EXASOL) {
  /**
   * Columns use the base CreateLikeColumn, and routine creation uses the generic CreateRoutine,
   * while routine alteration has its own Exasol producer below.
   */
  override fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is ExaTable -> ExaCreateTable(context, element)
    is ExaTableColumn -> CreateLikeColumn(context, element)
    is ExaIndex -> ExaCreateIndex(context, element)
    is ExaScript -> ExaCreateScript(context, element)
    is ExaRoutine -> CreateRoutine<ExaRoutine>(context, element)
    is ExaUser -> ExaCreateUser(context, element)
    is ExaConnection -> ExaCreateConnection(context, element)
    is ExaVirtualSchema -> ExaCreateVirtualSchema(context, element)
    else -> super.createProducerImpl(context, element)
  }

  override fun createAlterProducerImpl(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducerBase<*> =
    when (val e = elements.sourceElement) {
      is ExaTable -> object : AlterTable<ExaTable>(context, elements.cast(e)) {
        // Renaming writes rename table, the old qualified name, to, and the new name; every other
        // table change keeps the base AlterTable behaviour.
        override fun produceRename() = simpleRename(this, "table")
      }
      is ExaScript -> ExaAlterScript(context, elements.cast(e))
      is ExaRoutine -> ExaAlterRoutine(context, elements.cast(e))
      is ExaUser -> ExaAlterUser(context, elements.cast(e))
      else -> super.createAlterProducerImpl(context, elements)
    }

  /**
   * Only indices get an Exasol drop producer; other drops go to the base helper.
   */
  override fun createDropProducerImpl(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is ExaIndex -> ExaDropIndex(context, element)
    else -> super.createDropProducerImpl(context, element)
  }

  /**
   * Scripts get the kind word script; every other kind comes from the base helper.
   */
  override fun kindName(element: BasicElement): String = when (element) {
    is ExaScript -> "script"
    else -> super.kindName(element)
  }
}

/** `rename <kind> <old> to <new>`. */
internal fun simpleRename(producer: AlterProducerBase<*>, kind: String) = producer.newCoding {
  +"rename" + kind + producer.fqName() + "to" + producer.toNameScr()
}
