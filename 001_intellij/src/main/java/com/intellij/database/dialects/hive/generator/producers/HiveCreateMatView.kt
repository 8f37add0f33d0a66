/*
 * Builds the Hive "create materialized view" statement with optional if-not-exists, optional
 * comment clause, table properties, then "as" followed by the indented view source.
 */
package com.intellij.database.dialects.hive.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateView
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.base.generator.producers.sourceOrCompact
import com.intellij.database.dialects.hive.model.HiveMatView
import com.intellij.database.dialects.hivebase.generator.producers.hiveSqlString
import com.intellij.database.dialects.hivebase.generator.producers.properties

class HiveCreateMatView(context: ScriptingContext, element: HiveMatView) : CreateView<HiveMatView>(context, element) {
  override fun produceCreate() {
    newCoding {
      // The flag is saved and forced on so each clause starts a new line, then restored at the
      // end.
      val saved = startWithNewLine
      startWithNewLine = true
      +"create materialized view" + ifNotExists() + fqName()
      element.comment?.let { +"comment" + it.hiveSqlString }
      properties(element.properties, "tblproperties")
      this + "as"
      // The line state and buffer length are recorded so an empty source body can be detected
      // afterwards.
      val before = onNewLine
      val len = builder.length
      newLine()
      indent()
      sourceOrCompact(element)
      unindent()
      // nothing was written: keep the previous line state
      if (len == builder.length) onNewLine = before

      startWithNewLine = saved
    }
  }

  /**
   * Left empty because the comment is already written inside the create statement.
   */
  override fun produceComment(exists: Boolean, comment: String?) {
  }
}
