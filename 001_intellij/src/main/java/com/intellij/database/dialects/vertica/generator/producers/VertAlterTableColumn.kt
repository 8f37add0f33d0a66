/*
 * Generates Vertica ALTER statements for a column, comparing the column's current state (element)
 * with its target state (to). Registration takes the base operation and, when a sequence reference
 * is added or removed, attaches a drop of the current sequence and a create of the target sequence
 * to it. Each produce method begins a coding block with the alter-column prefix and appends one
 * clause for a default, a data type or nullability.
 */
package com.intellij.database.dialects.vertica.generator.producers

import com.intellij.database.dialects.base.generator.BaseAlterGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterTableColumn
import com.intellij.database.dialects.vertica.model.VertTableColumn
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities

class VertAlterTableColumn(context: ScriptingContext, elements: ElementAlteration<out VertTableColumn>) : AlterTableColumn<VertTableColumn>(context, elements) {
  override fun register(generator: BaseAlterGenerator, root: Operation): Operation? {
    val operation = super.register(generator, root)
    // A null result from the base registration means no sequence operations are added either.
    if (operation != null)  {
      // the column's sequence comes and goes with the sequence reference
      if ((element.sequenceRef == null) != (to.sequenceRef == null)) {
        // For example, if the current column has no sequence reference but the target has one, the
        // presence check differs, so any current sequence is dropped and the target sequence is
        // created.
        val sequence = element.sequence
        if (sequence != null) {
          generator.makeDropOperation(sequence, operation, true)?.setProvided(true)
        }
        val toSequence = to.sequence
        if (toSequence != null) {
          generator.makeCreateOperation(toSequence, operation, true)?.setProvided(true)
        }
      }
    }
    return operation
  }

  override fun canAlterComment() = UNSUPPORTED

  override fun canAlter(prop: BasicMetaId): ScriptingCapabilities.VersionedCapability<Boolean> {
    return when (prop) {
      // Changes to these properties cannot be written as a column ALTER.
      VertTableColumn.SEQUENCE_REF, VertTableColumn.SEQUENCE_IDENTITY -> UNSUPPORTED
      else -> super.canAlter(prop)
    }
  }

  override fun produceAlterDefault() {
    newCoding {
      val coding = this
      alterColumn(coding)
      // A null target default produces "drop default".
      if (to.defaultExpression != null) coding.plus(coding.unaryPlus("set default"), to.defaultExpression)
      else coding.unaryPlus("drop default")
    }
  }

  override fun produceAlterType() {
    newCoding {
      val coding = this
      val adapter = coding.plus(alterColumn(coding), "set data type")
      val dasType = to.dasType
      // The scripted target type follows "set data type".
      coding.plus(adapter, script(dasType))
    }
  }

  override fun produceAlterNullable() {
    newCoding {
      val coding = this
      alterColumn(coding)
      // The target's not-null flag chooses between setting and dropping the constraint.
      if (to.isNotNull) coding.unaryPlus("set not null")
      else coding.unaryPlus("drop not null")
    }
  }
}
