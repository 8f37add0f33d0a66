/*
 * Produces the create table script for Redshift tables. After the column list it adds a footer
 * with backup, distribution and sort key clauses, and table comments use the table object type.
 */
package com.intellij.database.dialects.redshift.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateTable
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.postgresbase.generator.producers.PgBaseOwnerAwareProducer
import com.intellij.database.dialects.redshift.model.RsTable
import com.intellij.database.dialects.redshift.model.hasInterleavedSortKey
import com.intellij.database.dialects.redshift.model.properties.RsTableBackupMode
import com.intellij.database.dialects.redshift.model.properties.RsTableDistStyle
import com.intellij.openapi.util.text.StringUtil
import kotlin.math.abs

class RsCreateTable(context: ScriptingContext, element: RsTable) : CreateTable<RsTable>(context, element),
                                                                   PgBaseOwnerAwareProducer {
  override val objectType: String get() = "table"

  override fun produceComment(exists: Boolean, comment: String?) = commentStatement("table", comment)

  override fun produceFooter() {
    sqlClause {
      // Each clause is written only when it departs from the default. "backup no" appears only for
      // OFF, and diststyle appears only when it is not EVEN, spelled as the lowercased enum name.
      if (element.backupMode == RsTableBackupMode.OFF) unaryPlus("backup no")
      newLine()
      val distStyle = element.distStyle
      if (distStyle != RsTableDistStyle.EVEN) unaryPlus("diststyle") + StringUtil.toLowerCase(distStyle.name)
      newLine()
      // Columns with a nonzero sortKeyOrder are the sort keys, ordered by the absolute value of
      // that order. For example, orders 2, -1 and 3 yield the columns in the sequence -1, 2, 3.
      val sortedKeys = element.columns.filterTo(ArrayList()) { c -> c.sortKeyOrder != 0 }.apply {
        sortBy { c -> abs(c.sortKeyOrder) }
      }
      // With no sort key columns the clause ends here, so neither interleaved nor sortkey is
      // written.
      if (sortedKeys.isEmpty()) return@sqlClause
      if (element.hasInterleavedSortKey()) unaryPlus("interleaved")
      // The names are joined with the default ", " separator of joinToString, giving for example
      // sortkey(a, b).
      unaryPlus("sortkey(") - sortedKeys.joinToString { c ->
        c.name
      } - ")"
      newLine()
    }
  }
}
