/*
 * Builds the DB2 create-view script, choosing between two paths. When the compact-definition
 * option is off and the view has stored source text, that text is reused, with everything before
 * its first "view" replaced by the create-or-replace head. Otherwise it writes "create [or
 * replace] view <name> as" and then the compact definition, indented on a new line, between
 * content marks.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateView
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.base.generator.producers.compactDefinition
import com.intellij.database.dialects.base.generator.producers.createOrReplace
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.base.generator.producers.simpleReviseName
import com.intellij.database.dialects.db2.model.Db2View
import com.intellij.database.model.properties.CompositeText
import com.intellij.database.script.generator.ScriptingOptionStatic
import com.intellij.openapi.util.text.StringUtil

class Db2CreateView(context: ScriptingContext, element: Db2View) : CreateView<Db2View>(context, element) {
  override fun produceCreate() = newCoding {
    val keyword = "view"
    val replacement = createOrReplace()
    // Null when the compact option is set or the view has no stored text; both cases take the else
    // branch.
    val source = if (options[ScriptingOptionStatic.USE_COMPACT_DEFINITION]) null else element.sourceText?.content
    if (source != null) {
      var start: CharSequence = source.text
      // Case-insensitive search. For "CREATE VIEW s.v AS ..." index is 7, and 'V' is uppercase, so
      // the head is uppercased and replaces the first 7 characters. If "view" is not found, the
      // text is emitted unchanged.
      val index = start.indexOf(keyword, ignoreCase = true)
      if (index >= 0) {
        val head = if (start[index].isUpperCase()) StringUtil.toUpperCase(replacement) else replacement
        start = start.replaceRange(0, index, "$head ")
      }
      // The kind of the first fragment is applied to the whole text; first() throws if there are
      // no fragments.
      appendSimple(start, source.fragments.first().kind, null)
    }
    else {
      builder.appendContentMark()

      val definition = compactDefinition(element)

      val prevStartWithNewLine = startWithNewLine
      // Forces the statement to begin on a new line; the previous setting is restored after the
      // body.
      startWithNewLine = true
      +"create" + orReplace() + "view" + fqName() + "as"

      // indented definition body; the new-line state is kept if nothing was written
      val prevOnNewLine = onNewLine
      val length = builder.length
      newLine()
      indent()
      if (definition != null) {
        appendSimple(definition)
      }
      else {
        // Reached when compactDefinition returns null; an error is reported in place of the body.
        error("missing source code")
      }
      unindent()
      if (length == builder.length) {
        onNewLine = prevOnNewLine
      }
      startWithNewLine = prevStartWithNewLine

      builder.appendContentMark()
    }
  }


  override fun produceComment(exists: Boolean, comment: String?) {
    commentStatement("table", comment)
  }

  override fun revisedSource(): CompositeText? = simpleReviseName()
}
