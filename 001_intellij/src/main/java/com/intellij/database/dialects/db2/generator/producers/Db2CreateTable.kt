/*
 * Writes the options that DB2 appends after a CREATE TABLE body. The footer emits a distribute-by
 * clause and then an organize-by clause, both inside one sql clause. The organize clause reads the
 * table's column organization, its clustering kind, its named clustering indices and each column's
 * range bounds from the model. Three properties, clustering index names, page free percentage and
 * range check, are marked conditional because they are written only under particular clustering
 * kinds.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateTable
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.db2.model.Db2Table
import com.intellij.database.dialects.db2.model.properties.Db2RctCheck
import com.intellij.database.dialects.db2.model.properties.Db2TableClustering
import com.intellij.database.model.meta.BasicMetaId
import java.math.BigInteger

internal class Db2CreateTable(context: ScriptingContext, element: Db2Table)
  : CreateTable<Db2Table>(context, element) {

  override fun produceComment(exists: Boolean, comment: String?) = commentStatement("table", comment)

  override fun produceFooter() {
    sqlClause {
      produceDistributeByClause(element)
      produceOrganizeByClause()
    }
  }

  /**
   * These three properties return true. Every other id defers to the base class. They are written
   * only inside the organize clause below, and only for dimension or range clustering.
   */
  override fun isConditional(id: BasicMetaId): Boolean = when (id) {
    Db2Table.CLUSTERING_INDEX_NAMES,
    Db2Table.PAGE_FREE_PERCENTAGE,
    Db2Table.RCT_CHECK -> true
    else -> super.isConditional(id)
  }

  private fun ScriptingContext.NewCodingAdapter.produceOrganizeByClause() {
    // Column organization overrides any clustering setting. It writes organize by column and
    // returns.
    if (element.isColumnOrganized) {
      +"organize by column"
      return
    }
    // With no clustering, nothing is written, not even the organize by keyword.
    val clustering = element.clustering ?: return
    +"organize by"
    val clusteringIndexNames = element.clusteringIndexNames
    // Names with no matching index are dropped, so the index list can be shorter than the name
    // list.
    val clusteringIndices = clusteringIndexNames.mapNotNull { element.indices[it] }
    when (clustering) {
      Db2TableClustering.BY_INSERT_TIME -> {
        +"insert time"
      }
      // Each index becomes one dimension. A single-column index writes its bare name and a
      // multi-column index writes a parenthesized list, so indices on (A) and (B, C) give
      // dimensions (A, (B, C)).
      Db2TableClustering.BY_DIMENSIONS -> {
        +clusteringIndices.joinToString(prefix = "dimensions (", postfix = ")") { index ->
          index.colNames.singleOrNull() ?: index.colNames.joinToString(prefix = "(", postfix = ")")
        }
      }
      Db2TableClustering.BY_RANGE -> {
        // Range clustering expects exactly one index. With zero or several, singleOrNull gives
        // null, the column list is empty and the output is key sequence ().
        val index = clusteringIndices.singleOrNull()
        val colNames = index?.colNames ?: emptyList()
        +colNames.joinToString(prefix = "key sequence (", postfix = ")") { columnName ->
          val column = element.columns[columnName]
          // A key column that the table does not contain prints as ??? in its place.
          if (column == null) {
            "???"
          }
          else {
            var result = columnName
            // a lower bound of 1 is not written out
            if (column.rctLowerBound != null && column.rctLowerBound != BigInteger.ONE) {
              // Bounds 10 and 100 on column ID give ID starting from 10 ending at 100, while
              // bounds 1 and 100 give ID ending at 100.
              result += " starting from ${column.rctLowerBound}"
            }
            if (column.rctUpperBound != null) {
              result += " ending at ${column.rctUpperBound}"
            }
            result
          }
        }
        // Any other value, including null, adds no overflow clause.
        when (element.rctCheck) {
          Db2RctCheck.DISALLOW_OVERFLOW -> +"disallow overflow"
          Db2RctCheck.ALLOW_OVERFLOW -> +"allow overflow"
          else -> {}
        }
        // Zero or a negative percentage writes no pctfree.
        if (element.pageFreePercentage > 0) {
          +"pctfree ${element.pageFreePercentage}"
        }
      }
    }
  }
}
