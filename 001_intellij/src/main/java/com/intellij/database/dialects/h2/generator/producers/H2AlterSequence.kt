/*
 * Generates the alter clauses for an H2 sequence. canAlter refuses the stored type and gates the
 * start value on startValueSupported. The start value is emitted when it changed, or re-clamped
 * when new bounds leave it outside them. Every emission passes through
 * doProduceAlterStartValueClause, which reports the change as unsupported when the task version
 * lacks the capability.
 */
package com.intellij.database.dialects.h2.generator.producers

import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.commentStatement
import com.intellij.database.dialects.base.generator.producers.AlterSequence
import com.intellij.database.dialects.h2.model.H2Sequence
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicModSequence
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability
import java.math.BigInteger

class H2AlterSequence(context: ScriptingContext,
                      elements: ElementAlteration<out H2Sequence>) :
  AlterSequence<H2Sequence>(context, elements) {
  override fun canRename(): VersionedCapability<Boolean> = UNSUPPORTED

  override fun produceAlterComment() {
    commentStatement("sequence")
  }

  override fun canAlter(prop: BasicMetaId): VersionedCapability<Boolean> = if (prop == H2Sequence.STORED_TYPE) UNSUPPORTED
  else if (prop == H2Sequence.START_VALUE) startValueSupported
  else super.canAlter(prop)

  override fun produceAlterStartValueClause() {
    if (flags.get(BasicModSequence.START_VALUE)) {
      doProduceAlterStartValueClause(to.startValue)
    }
    else {
      // The start value itself is unchanged here, so it is only revisited when this version can
      // alter it.
      if (canAlter(H2Sequence.START_VALUE)[task.version]) {
        val startValue = to.startValue
        val identity = to.sequenceIdentity
        val min = identity.min
        val max = identity.max
        // the start value left the new bounds: restart at the next value or at the bound the sequence counts from
        if (startValue != null && (min != null && startValue < min || max != null && startValue > max)) {
          val next = identity.next
          // E.g. start 5, new min 10, increment 1, no next value gives a restart at 10; start 5,
          // new max 3, increment -1 gives 3.
          doProduceAlterStartValueClause(next ?: if (identity.increment > BigInteger.ZERO) min else max)
        }
      }
    }
  }

  override fun doProduceAlterStartValueClause(startValue: BigInteger?) {
    // The changed branch reaches this without a version check, so unsupported versions get a
    // not-supported report and no clause.
    if (!canAlter(H2Sequence.START_VALUE)[task.version]) {
      context.helper.produceAlterNotSupported(data, H2Sequence.START_VALUE)
      return
    }
    super.doProduceAlterStartValueClause(startValue)
  }
}
