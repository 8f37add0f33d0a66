/*
 * Writes the create script for a Vertica projection. Stored source text from extractContent is
 * used verbatim when present. Otherwise it writes a skeleton: "create projection", an optional
 * if-not-exists clause, the qualified name and a parenthesised column list, then "as" and an error
 * marker for the missing query, all between two content marks. Comments go through a separate
 * statement.
 */
package com.intellij.database.dialects.vertica.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateSourceAware
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.base.generator.producers.compactDefinition
import com.intellij.database.dialects.base.generator.producers.extractContent
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.vertica.model.VertProjection

class VertCreateProjection(context: ScriptingContext, element: VertProjection) : CreateSourceAware<VertProjection>(context, element) {
  override fun produceCreate() {
    newCoding {
      sqlClause {
        val coding = this
        val content = extractContent(this@VertCreateProjection, element)
        if (content != null) coding.appendSimple(content)
        else {
          // no stored source: emit a compact definition between content marks
          val builder = coding.builder
          builder.appendContentMark()
          compactDefinition(this@VertCreateProjection, element)
          coding.plus(
            coding.plus(coding.unaryPlus("create projection"), ifNotExists(this@VertCreateProjection)), fqName())
          // With no columns the parentheses are left out entirely.
          if (!element.columns.isEmpty()) {
            coding.minus(coding.minus(coding, "(")) {
              val iterator = element.columns.iterator()
              // The first column has no separator before it. Each later column gets ", " after
              // noSpace, so two columns come out as the first, a comma, then the second.
              if (iterator.hasNext()) {
                val first = iterator.next()
                coding.plus(coding, coding.quote(first))
                while (iterator.hasNext()) {
                  coding.noSpace()
                  coding.appendSimple(", ")
                  val next = iterator.next()
                  coding.plus(coding, coding.quote(next))
                }
              }
            }
            coding.minus(coding, ")")
          }
          coding.unaryPlus("as")
          // The query after "as" is unknown here, so an error entry takes its place in the script.
          coding.error("missing source code")
          // Closes the content region opened before the compact definition.
          builder.appendContentMark()
        }
      }
    }
  }

  override fun produceComment(exists: Boolean, comment: String?) {
    // The exists flag is not consulted; the same comment statement is written either way.
    commentStatement(this, "projection", comment)
  }
}
