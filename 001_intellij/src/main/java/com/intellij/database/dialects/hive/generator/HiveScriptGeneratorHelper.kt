/*
 * Maps Hive model elements to their create, alter and drop producers, and falls back to the base
 * ScriptGeneratorHelper for the rest. Tables and columns reuse the generic CreateTable and
 * CreateLikeColumn. Indexes are dropped by an inline producer that names the owning table.
 * Identifiers are quoted with backticks and names fold to lower case.
 */
package com.intellij.database.dialects.hive.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.*
import com.intellij.database.dialects.hive.generator.producers.*
import com.intellij.database.dialects.hive.model.*
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement

/** Hive's script generator: its elements to their producers. */
class HiveScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.HIVE) {
  /**
   * Branches are tried top to bottom and the first match wins, so HiveMacro is checked ahead of
   * HiveFunctionBase.
   */
  override fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is HiveTable -> CreateTable(context, element)
    is HiveTableColumn -> CreateLikeColumn(context, element)
    is HiveIndex -> HiveCreateIndex(context, element)
    is HiveMatView -> HiveCreateMatView(context, element)
    is HiveMacro -> HiveCreateMacro(context, element)
    is HiveFunctionBase -> HiveCreateFunction(context, element)
    else -> super.createProducerImpl(context, element)
  }

  /**
   * Only tables have a Hive alter producer. In the test, renaming logs to "old logs" gives "alter
   * table logs rename to `old logs`".
   */
  override fun createAlterProducerImpl(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducerBase<*> =
    when (val e = elements.sourceElement) {
      is HiveTable -> AlterTable(context, elements.cast(e))
      else -> super.createAlterProducerImpl(context, elements)
    }

  /**
   * Functions have their own drop producer; in the test a temporary function drops as "drop
   * temporary function" and a plain one as "drop function".
   */
  override fun createDropProducerImpl(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is HiveFunctionBase -> HiveDropFunction(context, element)
    is HiveIndex -> object : DropProducerBase<HiveIndex>(context, element) {
      // The output is "drop index [if exists] <name> on <table>", for example "drop index logs_msg
      // on logs". An index without a parent prints "???" for the table.
      override fun produceDrop() = newCoding { +"drop index" + ifExists() + nameScr() + "on" + (element.parent?.currentScopeName() ?: "???") }
    }
    else -> super.createDropProducerImpl(context, element)
  }

  /**
   * A name containing a space, such as "old logs", is written as `old logs`.
   */
  override val identifierQuote: String get() = "`"

  /**
   * Names fold to lower case.
   */
  override fun foldName(name: String): String = name.lowercase()
}
