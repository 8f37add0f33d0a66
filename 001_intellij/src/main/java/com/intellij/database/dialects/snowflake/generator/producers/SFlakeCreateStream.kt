/*
 * Writes the Snowflake create statement for a stream as a single coding block. It starts with the
 * header, which may include or replace and if not exists. Indented lines then give the source
 * table, an optional append_only flag and an optional quoted comment. The comment is written
 * inside the statement, so produceComment does nothing.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.snowflake.model.SFlakeStream

public class SFlakeCreateStream(context: ScriptingContext, element: SFlakeStream) : CreateProducerBase<SFlakeStream>(context, element) {

  override fun produceCreate() {
    newCoding {
      +"create" + orReplace() + "stream" + ifNotExists(true) + name(fqName())
      indenting {
        withNewLines(true) {
          +"on table" + name(element.targetRefInfo)

          // A false flag writes no line at all.
          if (element.isAppendOnly) {
            +"append_only = true"
          }

          element.comment?.let {
            +("comment = " + getSqlString(it))
          }

        }
      }
    }
  }

  // The comment is emitted as part of the create statement
  override fun produceComment(exists: Boolean, comment: String?) {}
}
