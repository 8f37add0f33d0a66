/*
 * Generates the Snowflake create materialized view statement. produceCreate wraps its text in
 * sourceOr. The lambda builds a header with the replace, secure and if-not-exists parts, then
 * optional comment and cluster by clauses, then as. The indented query comes last, and the lambda
 * passes compact on to source.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateView
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.base.generator.producers.sourceOr
import com.intellij.database.dialects.snowflake.model.SFlakeMatView
import com.intellij.database.model.properties.CompositeText

class SFlakeCreateMatView(context: ScriptingContext, element: SFlakeMatView) : CreateView<SFlakeMatView>(context, element) {
  /**
   * Empty because the comment is emitted inside the create statement.
   */
  override fun produceComment(exists: Boolean, comment: String?) {}

  override fun revisedSource(): CompositeText? = reviseViewSource()

  override fun produceCreate() {
    newCoding {
      sourceOr(element) { compact ->
        withNewLines(true) {
          +"create" + orReplace() + (if (element.isSecure) "secure" else null) + "materialized view" + ifNotExists(true) + fqName()
          element.comment?.let { this + "comment =" + getSqlString(it) }
          // The clusterBy text goes between the parentheses as is, without quoting.
          element.clusterBy?.let { this + "cluster by (" - it - ")" }
          this + "as"
          indenting {
            // Writes the query body, passing on the compact flag the lambda received.
            source(compact)
          }
        }
      }
    }
  }
}
