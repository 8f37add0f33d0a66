/*
 * Maps Vertica model elements to create, alter and drop producers, and names their kinds. Routines
 * are dropped by an inline producer that takes its keyword from kindName, so the routine's own
 * type decides between function, procedure and the like. Unmatched elements fall back to the base
 * ScriptGeneratorHelper. Sequences use the generic CreateSequence. Names fold to lower case.
 */
package com.intellij.database.dialects.vertica.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.*
import com.intellij.database.dialects.vertica.generator.producers.*
import com.intellij.database.dialects.vertica.model.*
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement

/** Vertica's script generator: its elements to their producers. */
class VertScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.VERTICA) {
  /**
   * The first matching branch wins; a VertIndex is created as a text index.
   */
  override fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is VertSchema -> VertCreateSchema(context, element)
    is VertTable -> VertCreateTable(context, element)
    is VertTableColumn -> VertCreateTableColumn(context, element)
    is VertProjection -> VertCreateProjection(context, element)
    is VertIndex -> VertCreateTextIndex(context, element)
    is VertView -> VertCreateView(context, element)
    is VertRoutine -> VertCreateRoutine(context, element)
    is VertUser -> VertCreateUser(context, element)
    is VertSequence -> CreateSequence(context, element)
    else -> super.createProducerImpl(context, element)
  }

  /**
   * Tables use the generic AlterTable. Columns, routines and users have Vertica alter producers.
   */
  override fun createAlterProducerImpl(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducerBase<*> =
    when (val e = elements.sourceElement) {
      is VertTable -> AlterTable(context, elements.cast(e))
      is VertTableColumn -> VertAlterTableColumn(context, elements.cast(e))
      is VertRoutine -> VertAlterRoutine(context, elements.cast(e))
      is VertUser -> VertAlterUser(context, elements.cast(e))
      else -> super.createAlterProducerImpl(context, elements)
    }

  override fun createDropProducerImpl(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is VertRoutine -> object : DropProducerBase<VertRoutine>(context, element) {
      // Writes "drop <kind> [if exists] <qualified name>", where the kind comes from kindName,
      // that is element.rType(). It then adds what proto(element, false) writes for the routine.
      override fun produceDrop() = newCoding { +"drop" + kindName(element) + ifExists() + fqName(); proto(element, false) }
    }
    else -> super.createDropProducerImpl(context, element)
  }

  /**
   * A routine's kind is whatever its rType() returns. The other kinds are fixed words, for example
   * "text index" for VertIndex.
   */
  override fun kindName(element: BasicElement): String = when (element) {
    is VertRoutine -> element.rType()
    is VertSchema -> "schema"
    is VertView -> "view"
    is VertProjection -> "projection"
    is VertIndex -> "text index"
    is VertUser -> "user"
    else -> super.kindName(element)
  }

  /**
   * Names fold to lower case.
   */
  override fun foldName(name: String): String = name.lowercase()
}
