/*
 * Builds the Snowflake ALTER statements for a changed dynamic table, reusing the view alteration
 * producer as its base. A query change is handled by recreating the table. Refresh mode is
 * reported as not alterable. Warehouse, target lag, clustering, comment and rename each emit their
 * own "alter dynamic table" statement.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.AlterView
import com.intellij.database.dialects.snowflake.model.SFlakeDynamicTable
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities

internal class SFlakeAlterDynamicTable(context: ScriptingContext, elements: ElementAlteration<out SFlakeDynamicTable>) : AlterView<SFlakeDynamicTable>(context, elements) {

  // the query of a dynamic table is changed by recreating it
  override fun produceAlterQuery() {
    produceCreateOrReplace(false)
  }

  override fun canAlter(prop: BasicMetaId): ScriptingCapabilities.VersionedCapability<Boolean> {
    // Refresh mode is reported as UNSUPPORTED; every other property follows the base view rules.
    return if (prop == SFlakeDynamicTable.REFRESH_MODE) UNSUPPORTED else super.canAlter(prop)
  }

  /**
   * Only these three flags get dynamic-table statements here; any other id goes to the base
   * producer.
   */
  override fun produceFlag(id: BasicMetaId, produced: Set<BasicMetaId?>) {
    when (id) {
      SFlakeDynamicTable.WAREHOUSE_REF -> this.produceAlterWarehouse()
      SFlakeDynamicTable.TARGET_LAG -> this.produceAlterTargetLag()
      SFlakeDynamicTable.CLUSTER_BY -> this.produceAlterClusterBy()
      else -> super.produceFlag(id, produced)
    }
  }

  /**
   * A null clusterBy drops the key; for example, clusterBy "a, b" yields "cluster by (a, b)".
   */
  private fun produceAlterClusterBy() {
    newCoding {
      +"alter dynamic table" + ifExists() + name(fqToName()) +
        (to.clusterBy?.let { "cluster by ("+it+")" } ?: "drop clustering key")
    }
  }


  /**
   * A null target lag is still emitted, as an empty SQL string literal.
   */
  private fun produceAlterTargetLag() {
    newCoding {
      +"alter dynamic table" + ifExists() + name(fqToName()) +
        "set target_lag =" +
        getSqlString(to.targetLag ?: "")
    }
  }

  private fun produceAlterWarehouse() {
    newCoding {
      +"alter dynamic table" + ifExists() + name(fqToName()) + "set warehouse =" +
        name(to.warehouseRefInfo)
    }
  }

  /**
   * The statement names the table by its source-side qualified name, while the other statements
   * use the target name.
   */
  override fun produceRename() {
    newCoding {
      +"alter dynamic table" + ifExists() + name(fqFromName()) + "rename to" +
        name(toNameScr())
    }
  }

  /**
   * A null comment emits a bare "null" instead of a quoted string.
   */
  override fun produceAlterComment() {
    newCoding {
      +"alter dynamic table" + ifExists() + name(fqToName()) +
        ("set comment = " + (to.comment?.let { getSqlString(it) } ?: "null"))
    }
  }

  /**
   * The query is checked only when equalOrMissingQuery is false for this alteration.
   */
  override fun checkQuery(): Boolean = !equalOrMissingQuery(this)
}
