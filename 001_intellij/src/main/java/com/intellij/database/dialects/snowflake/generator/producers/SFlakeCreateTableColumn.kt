/*
 * Builds a Snowflake column definition for create table. isRealSequence sorts the column's
 * sequence reference into one of two cases. An unnamed inline sequence becomes an identity clause
 * in makeColumnSpecification. Any other sequence becomes default name.nextval in
 * generalColumnSpecification. The comment is written as its own clause after the base nested
 * operations.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateLikeColumn
import com.intellij.database.dialects.snowflake.model.SFlakeSequence
import com.intellij.database.dialects.snowflake.model.SFlakeTableColumn
import com.intellij.database.model.properties.BasicReferenceInfo
import java.math.BigInteger

public class SFlakeCreateTableColumn(context: ScriptingContext, element: SFlakeTableColumn) : CreateLikeColumn<SFlakeTableColumn>(context, element) {
  override fun makeColumnSpecification(): String? {
    var spec = super.makeColumnSpecification()
    // An unnamed inline sequence is rendered as an identity column
    val seq = element.sequenceRefInfo?.let { if (!it.isRealSequence()) it else null }
    if (seq != null) {
      val seqData = seq.inlineData
      if (seqData is SFlakeSequence) {
        val id = seqData.sequenceIdentity
        if (id != null) {
          // A missing next counts as 1. Start 1 with increment 1 gives plain identity, while next
          // 100 with increment 10 gives identity(100, 10).
          val start = id.next ?: BigInteger.ONE
          if (start == BigInteger.ONE && id.increment == BigInteger.ONE) {
            spec += " identity"
          }
          else {
            spec += " identity($start, ${id.increment})"
          }
        }
      }
    }
    return spec
  }

  /**
   * Returns true when there is no inline data, meaning the sequence is defined elsewhere, or when
   * the inline sequence has a name.
   */
  private fun BasicReferenceInfo<out SFlakeSequence>?.isRealSequence(): Boolean {
    val inlineData = this?.inlineData
    return inlineData == null || !inlineData.name.isEmpty()
  }

  override fun generalColumnSpecification(): String {
    var tp = super.generalColumnSpecification()
    element.collation?.let {
      tp += " collate " + getSqlString(it)
    }
    val seq = element.sequenceRefInfo?.let { if (it.isRealSequence()) it else null }
    if (seq != null) {
      val name = seq.extractName() ?: "???"
      tp += " default $name.nextval"
    }
    return tp
  }

  // The comment is emitted by produceNestedOps
  override fun produceComment(exists: Boolean, comment: String?) {}

  override fun produceNestedOps(indent: Boolean) {
    super.produceNestedOps(indent)

    sqlClause {
      element.comment?.let {
        +"comment" + getSqlString(it)
      }
    }
  }
}
