/*
 * Builds the Snowflake CREATE VIEW script for a view. When stored source can be extracted, it is
 * emitted unchanged. Otherwise the statement is assembled from the compact definition, with the
 * secure flag and the comment inline, and wrapped in content marks.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateView
import com.intellij.database.dialects.base.generator.producers.compactDefinition
import com.intellij.database.dialects.base.generator.producers.extractContent
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.base.generator.sqlString
import com.intellij.database.dialects.snowflake.model.SFlakeView
import com.intellij.database.model.properties.CompositeText

class SFlakeCreateView(context: ScriptingContext, element: SFlakeView) : CreateView<SFlakeView>(context, element) {
  override fun produceCreate() = newCoding {
    val e = element
    sqlClause {
      val content = extractContent(e)
      if (content != null) {
        appendSimple(content)
        return@sqlClause
      }
      // no stored source: build the statement from the compact definition, wrapped in content marks
      builder.appendContentMark()
      val compact = compactDefinition(e)
      // Forces the create clause onto a new line; the old value is restored after the body so the
      // setting does not carry into later clauses.
      val prevStartOnNewLine = startWithNewLine
      startWithNewLine = true
      +"create" + orReplace() + "secure".takeIf { e.isSecure } + "view" +
        fqName() + e.comment?.let { "comment = ${it.sqlString}" } + "as"
      val prevOnNewLine = onNewLine
      // If newLine and the body append no characters, the earlier onNewLine state is put back.
      val clauseStart = builder.length
      newLine()
      indent()
      if (compact != null) appendSimple(compact)
      else error("missing source code")
      unindent()
      if (clauseStart == builder.length) {
        onNewLine = prevOnNewLine
      }
      startWithNewLine = prevStartOnNewLine
      builder.appendContentMark()
    }
  }

  /**
   * Emits nothing, because any view comment is already written into the create statement as
   * comment = '...'.
   */
  override fun produceComment(exists: Boolean, comment: String?) = Unit

  override fun revisedSource(): CompositeText? = reviseViewSource()

  override fun createOrReplaceRequiresCompact() = true
}
