/*
 * Builds the Snowflake CREATE TABLE script for a table element on top of the shared CreateTable
 * producer. register treats event tables differently: it registers the table's own operation,
 * prepares each child column under it and marks it provided, while every other kind uses the base
 * registration. The header chooses a table-kind keyword, and the footer gathers clustering,
 * retention, comment and stage options into one clause.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.BaseCreateGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.ScriptingContext.NewCodingAdapter
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateTable
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.snowflake.model.SFlakeTable
import com.intellij.database.dialects.snowflake.model.properties.SFlakeTableKind
import kotlin.ranges.coerceAtLeast

public class SFlakeCreateTable(context: ScriptingContext, element: SFlakeTable) : CreateTable<SFlakeTable>(context, element) {

  override fun register(generator: BaseCreateGenerator, root: Operation): Operation {
    if (element.tableKind == SFlakeTableKind.EVENT) {
      val toplevel = registerThis(generator, root)
      for (col in element.children) {
        // A null result from prepareElement is skipped, so only prepared columns are marked
        // provided.
        generator.prepareElement(col, toplevel, true)?.isProvided = true
      }
      return toplevel
    }
    else {
      return super.register(generator, root)
    }
  }

  override fun NewCodingAdapter.produceHeader() {
    val tkind = when (element.tableKind) {
      // The keyword is left out only when the owning schema is transient; a null schema or a null
      // flag still emits "transient".
      SFlakeTableKind.TRANSIENT -> if (element.schema?.isTransientSc == true) null else "transient"
      SFlakeTableKind.TEMPORARY -> "temporary"
      SFlakeTableKind.HYBRID -> "hybrid"
      SFlakeTableKind.EVENT -> "event"
      else -> null
    }

    +"create" + orReplace() + tkind + "table" + ifNotExists(true) + fqName()
  }

  override fun produceFooter() {
    sqlClause {
      withNewLines(true) {
        element.clusterBy?.let { cby ->
          +"cluster by (" - cby - ")"
        }

        val rt = element.getActualRetentionTime()
        // The raw value is compared before clamping, so a table value of -1 against a schema value
        // of 0 differs and prints 0.
        if (element.schema == null || rt != element.schema?.getActualRetentionTime()) {
          +"data_retention_time_in_days = ${rt.coerceAtLeast(0)}"
        }

        element.comment?.let { comment ->
          +("comment = " + getSqlString(comment))
        }

        options("stage_file_format", element.stageFileFormat)
        options("stage_copy_options", element.stageCopyOptions)
        options("stage_location", element.stageLocation)
      }
    }
  }

  // The comment is emitted in the table footer
  override fun produceComment(exists: Boolean, comment: String?) {}

}
