/*
 * Builds a Vertica create text index statement over a table's columns, followed by optional
 * tokenizer and stemmer settings.
 */
package com.intellij.database.dialects.vertica.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.base.generator.supportedSince
import com.intellij.database.dialects.vertica.model.VertIndex
import com.intellij.database.util.Version

class VertCreateTextIndex(context: ScriptingContext, element: VertIndex) : CreateProducerBase<VertIndex>(context, element) {
  /**
   * Creation is offered only for servers of version 7.2 and later.
   */
  override fun canCreate() = supportedSince(Version.of(7, 2))

  override fun produceCreate() {
    // The table name is taken in the current scope, and each column name is quoted before the
    // names are joined.
    newCoding {
      +"create text index" + fqName() + "on" + name(element.table?.currentScopeName())
      -"(" - element.colNames.joined { +name(quote(it, true)) } - ")"
      indenting {
        // Tokenizer and stemmer each appear on their own indented line, and only when set.
        withNewLines {
          element.tokenizer?.let { +"tokenizer" + it }
          element.stemmer?.let { +"stemmer" + it }
        }
      }
    }
  }

  /**
   * The comment statement is emitted with the table object kind.
   */
  override fun produceComment(exists: Boolean, comment: String?): Unit = commentStatement("table", comment)
}
