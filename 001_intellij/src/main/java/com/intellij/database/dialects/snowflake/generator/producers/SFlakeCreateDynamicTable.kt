/*
 * Emits the Snowflake CREATE DYNAMIC TABLE statement for an SFlakeDynamicTable by reusing the
 * CreateView producer. produceCreate writes a header of optional clauses followed by the query
 * body, and produceComment does nothing because the comment is written as a clause of the create
 * itself.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateView
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.base.generator.producers.sourceOr
import com.intellij.database.dialects.snowflake.model.SFlakeDynamicTable
import com.intellij.database.dialects.snowflake.model.properties.SFlakeRefreshMode
import com.intellij.openapi.util.text.StringUtil

internal class SFlakeCreateDynamicTable(context: ScriptingContext,
                                        element: SFlakeDynamicTable) : CreateView<SFlakeDynamicTable>(context, element) {
  override fun produceComment(exists: Boolean, comment: String?) = Unit

  override fun produceCreate() {
    newCoding {
      // uses the stored source when present, otherwise builds the statement from the compact definition
      sourceOr(element) { compactDef ->
        withNewLines(true) {
          +"create" + orReplace() + "dynamic table" + ifNotExists(true) + fqName()
          element.targetLag?.let { this + "target_lag =" + it.getSqlString() }
          // INCREMENTAL is never written here; any other mode is written as its enum name in lower
          // case.
          element.refreshMode.takeIf { it != SFlakeRefreshMode.INCREMENTAL }?.let {
            this + "refresh_mode =" + StringUtil.toLowerCase(it.name)
          }
          // The warehouse reference goes through name, so it is rendered as an identifier rather
          // than raw text.
          element.warehouseRefInfo?.let { this + "warehouse =" + name(it) }
          element.comment?.let { this + "comment =" + it.getSqlString() }
          // The cluster-by text is inserted as is between the parentheses.
          element.clusterBy?.let { this + "cluster by (" - it - ")" }
          this + "as"
          // The query body follows "as" one indent level deeper than the header clauses.
          indenting {
            source(compactDef)
          }
        }
      }
    }
  }
}
