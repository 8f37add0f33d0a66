/*
 * Adapts the shared index statement for Snowflake. After the column list comes one clause holding
 * the on-table part and any further clauses, indented. includeClause adds an include list of
 * quoted column names.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateIndex
import com.intellij.database.dialects.snowflake.model.SFlakeIndex

class SFlakeCreateIndex(context: ScriptingContext, element: SFlakeIndex) : CreateIndex<SFlakeIndex>(context, element) {
  override fun indexStatementTail() {
    columnList()
    sqlClause {
      indenting {
        onTableClause()
        otherClauses()
      }
    }
  }

  override fun includeClause() {
    // With no included columns nothing is written, not even empty parentheses.
    if (element.includedColNames.isNotEmpty()) {
      sqlClause {
        this + "include (" - element.includedColNames.joined { +quote(it, true) } - ")"
      }
    }
  }
}
