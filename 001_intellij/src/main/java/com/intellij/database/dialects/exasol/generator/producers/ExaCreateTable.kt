/*
 * Builds the Exasol CREATE TABLE script for a table. It reuses the generic CreateTable flow, adds
 * a table comment statement, and appends a distribution clause built from the columns flagged as
 * distribution keys.
 */
package com.intellij.database.dialects.exasol.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateTable
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.exasol.model.ExaTable
import com.intellij.database.dialects.exasol.model.ExaTableColumn

/**
 * Producer to create EXASOL table
 */
internal class ExaCreateTable(context: ScriptingContext, element: ExaTable) : CreateTable<ExaTable>(context, element) {

  override fun produceComment(exists: Boolean, comment: String?) {
    commentStatement("table", comment)
  }
  
  override fun generateAdditionalTableItems() {
    // Names of the flagged columns are joined with the default ", " separator, so keys a and b
    // give "a, b".
    val distKey = element.columns.jbi()
      .filter { (it as ExaTableColumn).isDistKey }
      .joinToString { it.name }
    // If no column is flagged, the string is empty and no clause is written.
    if (distKey.isNotEmpty()) {
      sqlClause {
        +"distribute by" + distKey - ","
      }
    }
  }
}
