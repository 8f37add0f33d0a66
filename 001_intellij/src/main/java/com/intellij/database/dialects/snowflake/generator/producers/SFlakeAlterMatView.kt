/*
 * Builds Snowflake ALTER statements for a materialized view by comparing the current element with
 * its target `to`. The init block raises SECURE and CLUSTER_BY flags, and produceFlag turns each
 * one into its own statement, passing other ids to AlterView. A query change recreates the view.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.AlterView
import com.intellij.database.dialects.snowflake.model.SFlakeMatView
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaId

internal class SFlakeAlterMatView(context: ScriptingContext, elements: ElementAlteration<out SFlakeMatView>) :
  AlterView<SFlakeMatView?>(context, elements) {

  init {
    // A flag is added only when the values differ, so unchanged properties emit nothing.
    flags.add(SFlakeMatView.SECURE, (element as SFlakeMatView).isSecure != (to as SFlakeMatView).isSecure)
    flags.add(SFlakeMatView.CLUSTER_BY, (element as SFlakeMatView).clusterBy != (to as SFlakeMatView).clusterBy)
  }

  override fun produceAlterQuery() {
    produceCreateOrReplace(false)
  }

  override fun produceFlag(id: BasicMetaId, produced: Set<BasicMetaId>) {
    when (id) {
      SFlakeMatView.SECURE -> produceAlterSecure()
      SFlakeMatView.CLUSTER_BY -> produceAlterClusterBy()
      else -> super.produceFlag(id, produced)
    }
  }

  private fun produceAlterClusterBy() {
    newCoding {
      +"alter materialized view" + ifExists() + name(fqToName()) +
      ((to as SFlakeMatView).clusterBy?.let { "cluster by ($it)" } ?: "drop clustering key")
    }
  }

  override fun produceRename() {
    newCoding {
      +"alter materialized view" + ifExists() + name(fqFromName()) +
      "rename to" + name(toNameScr())
    }
  }

  override fun produceAlterComment() {
    newCoding {
      +"alter materialized view" + ifExists() + name(fqToName()) +
      "set comment = ${(to as SFlakeMatView).comment?.getSqlString() ?: "null"}"
    }
  }

  private fun produceAlterSecure() {
    newCoding {
      +"alter materialized view" + ifExists() + name(fqToName()) +
      (if (!(to as SFlakeMatView).isSecure) "unset" else "set") + "secure"
    }
  }

  override fun checkQuery(): Boolean {
    return !equalOrMissingQuery(this)
  }
}
