/*
 * Writes Db2's create sequence statement: the qualified name, an as clause for a known type, the
 * parameters collected by the base sequence code, and order for an ordered sequence.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateSequence
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.db2.model.Db2Sequence
import com.intellij.database.types.DasTypeSystemBase

class Db2CreateSequence(context: ScriptingContext, element: Db2Sequence) : CreateSequence<Db2Sequence>(context, element) {
  override fun produceCreate() = newCoding {
    val params = ArrayList<String>()
    // The parameters are gathered into a list first, then written one token each after the type
    // clause, in the order they were gathered.
    gatherSequenceIdentityParameters(element, false, params)
    +createStatementPrefix + "sequence" + fqName()
    // A sequence whose type is UNKNOWN gets no as clause.
    if (element.dasType != DasTypeSystemBase.UNKNOWN) +"as" + script(element.dasType)
    params.forEach { +it }
    // The order keyword comes last, after all the gathered parameters.
    if (element.isOrdered) +"order"
  }

  /**
   * The comment is written as a comment statement on a sequence.
   */
  override fun produceComment(exists: Boolean, comment: String?) = commentStatement("sequence", comment)
}
