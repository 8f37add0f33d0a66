/*
 * Writes one field of a user-defined type as its quoted name followed by its scripted type. The
 * scripting locus decides the wrapping: the bare definition inside CREATE TYPE, an "add" clause
 * under alterType outside it, and an error in any other locus.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.cassandra.model.CassDefTypeAttribute
import com.intellij.database.script.generator.ScriptLocus
import com.intellij.database.script.generator.concatWithSpace

/**
 * The producer class for generating the attribute definitions of a user-defined type
 */
internal class CassCreateDefTypeAttribute(context: ScriptingContext, element: CassDefTypeAttribute) : CreateProducerBase<CassDefTypeAttribute>(context, element) {
  override fun canComment() = UNSUPPORTED

  override fun produceCreate() {
    // When the definition comes back null, nothing is written for this attribute.
    val line = makeAttributeDefinition() ?: return

    when (context.locus) {
      ScriptLocus.IN_TABLE -> newCoding {
        +line
      }
      ScriptLocus.OUTSIDE -> {
        newCoding {
          alterType(element.defType)
          indenting {
            +"add" + line
          }
        }
      }
      else -> {
        newCoding {
          error("Here should be column $line")
        }
      }
    }
  }

  private fun makeAttributeDefinition() =
    concatWithSpace(quote(element), script(element.dasType))
}
