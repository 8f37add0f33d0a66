/*
 * Maps Spark model elements to create and alter producers. The same mappings serve Databricks
 * through a subclass that only changes the Dbms passed to the base ScriptGeneratorHelper. Tables
 * and columns reuse the generic producers. Column type changes use the form "alter column X type
 * T". Identifiers are quoted with backticks and names fold to lower case.
 */
package com.intellij.database.dialects.spark.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.*
import com.intellij.database.dialects.spark.generator.producers.DatabricksCreateFunction
import com.intellij.database.dialects.spark.generator.producers.SparkCreateFunction
import com.intellij.database.dialects.spark.model.*
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement

/** Spark's script generator (Databricks: [DatabricksScriptGeneratorHelper]). */
open class SparkScriptGeneratorHelper(dbms: Dbms) : ScriptGeneratorHelper(dbms) {
  /**
   * The no-argument constructor binds the helper to Dbms.SPARK.
   */
  constructor() : this(Dbms.SPARK)

  /**
   * DatabricksFunction is tested before SparkFunction because the first matching branch wins. In
   * the test, a function without a class name is written as "as ???" and the error "no class name"
   * is recorded.
   */
  override fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is SparkTable -> CreateTable(context, element)
    is SparkTableColumn -> CreateLikeColumn(context, element)
    is DatabricksFunction -> DatabricksCreateFunction(context, element)
    is SparkFunction -> SparkCreateFunction(context, element)
    else -> super.createProducerImpl(context, element)
  }

  /**
   * Columns are altered through an anonymous AlterTableColumn subclass. Only the type statement
   * differs from the base.
   */
  override fun createAlterProducerImpl(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducerBase<*> =
    when (val e = elements.sourceElement) {
      is SparkTable -> AlterTable(context, elements.cast(e))
      is SparkTableColumn -> object : AlterTableColumn<SparkTableColumn>(context, elements.cast(e)) {
        // Writes the alter-column prefix, then "type" and the new side's dasType. The test gives
        // "alter table events alter column `event id` type string".
        override fun produceAlterType() = newCoding { alterColumn() + "type" + script(to.dasType) }
      }
      else -> super.createAlterProducerImpl(context, elements)
    }

  /**
   * A column named "event id" is written as `event id`.
   */
  override val identifierQuote: String get() = "`"

  /**
   * Names fold to lower case.
   */
  override fun foldName(name: String): String = name.lowercase()
}

/**
 * Inherits every Spark mapping; only the Dbms differs.
 */
class DatabricksScriptGeneratorHelper : SparkScriptGeneratorHelper(Dbms.DATABRICKS)
