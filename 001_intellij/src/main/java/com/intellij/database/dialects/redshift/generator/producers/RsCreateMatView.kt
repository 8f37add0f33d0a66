/*
 * Generates the create script for a Redshift materialized view. If the stored source already
 * begins with a full create materialized view statement, that source is written as it is.
 * Otherwise a header with an optional if-not-exists and the qualified name is built, and the
 * source follows, indented, after "as". Comments are issued for the view object type, while
 * ownership statements use the table type.
 */
package com.intellij.database.dialects.redshift.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateView
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.base.generator.producers.sourceOrCompact
import com.intellij.database.dialects.postgresbase.generator.producers.PgBaseOwnerAwareProducer
import com.intellij.database.dialects.redshift.model.RsMatView
import com.intellij.database.model.ObjectKind

open class RsCreateMatView<T : RsMatView>(context: ScriptingContext, element: T) : CreateView<T>(context, element), PgBaseOwnerAwareProducer {
  override val objectType: String get() = "materialized view"

  override val ownerObjectType: String get() = "table"

  override fun produceComment(exists: Boolean, comment: String?) = commentStatement("view", comment)

  override fun produceCreate() {
    newCoding {
      // The prefix check ignores case, and a null source text fails it, so such views take the
      // header-building path.
      if (element.sourceText?.text?.startsWith("create materialized view", ignoreCase = true) == true) {
        sourceOrCompact(element)
      }
      else {
        unaryPlus("create materialized view") + ifNotExists(ObjectKind.MAT_VIEW, false) + fqName()
        unaryPlus("as")
        // restore the new-line state if the indented source produced no text
        val forceNewline = onNewLine
        // The builder length is taken before the forced newLine so that the code can tell
        // afterwards whether the indented source added any text.
        var len = builder.length
        newLine()
        indent()
        sourceOrCompact(element)
        unindent()
        if (len == builder.length) onNewLine = forceNewline
      }
    }
  }
}
