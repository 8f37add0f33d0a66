/*
 * Scripts changes to a DB2 sequence. Changes to the stored type and ordering are added as flags
 * when the object is built. canAlter rules out the stored type and start value, and reports of
 * unsupported changes come from this class. An ordering change gets its own alter sequence
 * statement, while a changed next value becomes a restart clause.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.commentStatement
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterSequence
import com.intellij.database.dialects.db2.model.Db2Sequence
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities
import java.math.BigInteger

internal class Db2AlterSequence(
  context: ScriptingContext,
  elements: ElementAlteration<out Db2Sequence>,
) : AlterSequence<Db2Sequence>(context, elements) {
  init {
    // A changed stored type is flagged here but reported as unsupported by canAlter.
    flags.add(Db2Sequence.STORED_TYPE,element.dasType != to.dasType)
    flags.add(Db2Sequence.ORDERED, element.isOrdered != to.isOrdered)
  }

  override fun canRename() = UNSUPPORTED
  override fun produceAlterComment() = commentStatement("sequence")

  override fun canAlter(prop: BasicMetaId): ScriptingCapabilities.VersionedCapability<Boolean> = when (prop) {
    Db2Sequence.STORED_TYPE, Db2Sequence.START_VALUE -> UNSUPPORTED
    else -> super.canAlter(prop)
  }

  override fun produceFlag(id: BasicMetaId, produced: Set<BasicMetaId>) {
    if (id == Db2Sequence.ORDERED) {
      // Ordering is emitted as its own statement rather than through the base flag handling.
      produceAlterOrdered()
    }
    else super.produceFlag(id, produced)
  }

  override fun doProduceAlterStartValueClause(startValue: BigInteger?) {
    // A start value change is never scripted; it is only reported as not supported.
    context.helper.produceAlterNotSupported(data, Db2Sequence.START_VALUE)
  }

  override fun produceAlterNextValueClause(s1: SequenceIdentity, s2: SequenceIdentity) {
    // Emits a clause only when the target's next value is non-null and differs from the current
    // one. For example, 10 to 50 gives "restart with 50", while an equal or null target value
    // gives nothing.
    s2.next?.takeIf { it != s1.next }?.let { next -> sqlClause { plus("restart with $next") } }
  }

  private fun produceAlterOrdered() = newCoding {
    +"alter sequence" + fqToName() + (if (to.isOrdered) "order" else "no order")
  }
}
