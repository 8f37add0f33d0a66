/*
 * Scripts changes to a DB2 table. canAlter marks temporary, check, column-organized and clustering
 * properties as unsupported. produceFlag routes page free percentage and partition mode changes to
 * DB2-specific alter table statements and leaves every other flag to the base class. Renames and
 * comments use shared DB2 helpers.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.commentStatement
import com.intellij.database.dialects.base.generator.producers.AlterTable
import com.intellij.database.dialects.db2.generator.simpleRename
import com.intellij.database.dialects.db2.model.Db2Table
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities

internal class Db2AlterTable(
  context : ScriptingContext,
  elements: ElementAlteration<out Db2Table>,
) : AlterTable<Db2Table>(context, elements) {
  override fun canAlter(prop: BasicMetaId): ScriptingCapabilities.VersionedCapability<Boolean> = when (prop) {
    Db2Table.TEMPORARY, Db2Table.RCT_CHECK, Db2Table.COLUMN_ORGANIZED, Db2Table.CLUSTERING, Db2Table.CLUSTERING_INDEX_NAMES -> UNSUPPORTED
    else -> super.canAlter(prop)
  }

  override fun produceFlag(id: BasicMetaId, produced: Set<BasicMetaId>) = when (id) {
    Db2Table.PAGE_FREE_PERCENTAGE -> produceAlterPageFreePercentage()
    Db2Table.PARTITION_MODE -> produceAlterDistributeBy()
    else -> super.produceFlag(id, produced)
  }

  /**
   * The old distribution is dropped before the new one is added, so a change between two modes
   * yields two statements. A null-to-null case yields none, and a value-to-null case yields only
   * the drop.
   */
  private fun produceAlterDistributeBy() {
    if (element.partitionMode != null) {
      produceDropDistributeBy()
    }
    if (to.partitionMode != null) {
      produceAddDistributeBy()
    }
  }

  private fun produceAddDistributeBy() {
    newCoding {
      alterTable() + "add"
      // The distribute by clause is written into the same statement right after "add", using the
      // target table.
      produceDistributeByClause(this, to)
    }
  }

  private fun produceDropDistributeBy() {
    newCoding {
      alterTable() + "drop distribution"
    }
  }

  private fun produceAlterPageFreePercentage() =
    newCoding { alterTable() + "pctfree ${to.pageFreePercentage.coerceAtLeast(0)}" }

  override fun produceRename() = simpleRename("table")
  override fun produceAlterComment() = commentStatement("table")
}
