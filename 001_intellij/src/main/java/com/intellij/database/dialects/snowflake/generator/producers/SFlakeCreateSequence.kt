/*
 * Builds the Snowflake create statement for a sequence. produceCreate first gathers the
 * parameters, then writes the header with optional or replace and if not exists, followed by one
 * indented line for each parameter. The gatherSequenceIdentityParameters override adds a comment
 * clause to the base parameters, so produceComment is left empty to keep the comment from being
 * written twice.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateSequence
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.snowflake.model.SFlakeSequence

public class SFlakeCreateSequence(context: ScriptingContext, element: SFlakeSequence) : CreateSequence<SFlakeSequence>(context, element) {
  override fun produceCreate() {
    val parameters = ArrayList<String>()
    gatherSequenceIdentityParameters(element, parameters)
    newCoding {
      +"create" + orReplace() + "sequence" + ifNotExists(true) + name(fqName())
      // An empty list ends the statement right after the name, with no indented block.
      if (parameters.isNotEmpty()) {
        indenting {
          withNewLines(true) { parameters.forEach { param -> +param } }
        }
      }
    }
  }

  // The comment is emitted as a parameter of the create statement
  override fun produceComment(exists: Boolean, comment: String?) {}

  override fun gatherSequenceIdentityParameters(sequence: SFlakeSequence, parameters: MutableList<String>) {
    super.gatherSequenceIdentityParameters(sequence, parameters)

    // A null comment adds nothing; otherwise the text is quoted through getSqlString.
    sequence.comment?.let {
      parameters.add("comment = " + getSqlString(it))
    }
  }
}
