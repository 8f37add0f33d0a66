/*
 * Builds the Snowflake create file format statement for an SFlakeFormat. produceCreate writes the
 * header with the qualified name, then an indented block with one option per line: the type, each
 * stored property as name = value, and an optional quoted comment.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.snowflake.model.SFlakeFormat

class SFlakeCreateFormat(context: ScriptingContext, element: SFlakeFormat) : CreateProducerBase<SFlakeFormat>(context, element) {
  override fun produceCreate() {
    newCoding {
      +"create" + orReplace() + "file format" + ifNotExists(true) + name(fqName())
      indenting {
        withNewLines(true) {
          +"type =" + orError(element.type, "no type")
          // Properties are written in their iteration order, with no quoting of names or values.
          element.properties.forEach { (n, v) -> +n + "=" + v }
          element.comment?.let { +"comment = ${getSqlString(it)}" }
        }
      }
    }
  }

  /**
   * Left empty because the comment is already written inside the create statement.
   */
  override fun produceComment(exists: Boolean, comment: String?) {}
}
