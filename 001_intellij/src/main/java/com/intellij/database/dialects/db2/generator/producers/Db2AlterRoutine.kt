/*
 * Decides how a change to a DB2 routine is scripted. The signature flag is computed when the
 * object is built. register then compares the set flags: any change other than comment or
 * definition sends the routine down the drop-and-create path, and otherwise the inherited in-place
 * alteration is used. The produce and check overrides supply the DB2 statements and conditions for
 * that in-place path.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.BaseAlterGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterRoutine
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.DEFINITION_FLAG_ID
import com.intellij.database.dialects.base.generator.producers.SIGNATURE_FLAG_ID
import com.intellij.database.dialects.base.generator.producers.orReplaceScript
import com.intellij.database.dialects.db2.model.Db2LikeRoutine
import com.intellij.database.dialects.db2.model.Db2Routine
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicArgument
import com.intellij.database.types.DasTypeSystemBase

internal class Db2AlterRoutine(
  context: ScriptingContext,
  elements: ElementAlteration<out Db2Routine>,
) : AlterRoutine<Db2Routine>(context, elements) {
  init {
    flags.add(SIGNATURE_FLAG_ID, checkAlterSignature())
  }

  override fun register(generator: BaseAlterGenerator, root: Operation): Operation? {
    // any change other than comment or definition requires drop and create
    val accumulator = data.flags.all().any { it.id != Db2LikeRoutine.COMMENT && it.id != DEFINITION_FLAG_ID && it.v }
    return if (accumulator) registerDropCreate(generator, root) else super.register(generator, root)
  }

  override fun produceAlterDefinition() {
    // The comment is emitted after the create-or-replace script, through the create producer for
    // the target routine, and only when the target has a comment.
    orReplaceScript()
    if (to.comment != null) {
      val producer = context.helper.createProducer(context, to)
      (producer as CreateProducerBase<*>).produceCommentIfSupported(false, to.comment)
    }
  }

  override fun produceAlterComment() {
    produceComment(this, to, fqToName(), to.comment)
  }

  override fun checkAlterDefinition(): Boolean {
    // Any rename rules out an in-place definition change, even when the body itself would qualify.
    return !isAnyRename && checkAlterBody()
  }

  override fun checkAlterArgument(a1: BasicArgument?, a2: BasicArgument?): Boolean {
    // When both sides are return or result arguments and either type is UNKNOWN, this pair yields
    // false without reaching the base comparison. All other pairs fall through to the base check.
    if (a1 != null && a2 != null && a1.argumentDirection.isReturnOrResult && a2.argumentDirection.isReturnOrResult &&
        (a1.dasType == DasTypeSystemBase.UNKNOWN || a2.dasType == DasTypeSystemBase.UNKNOWN)
    ) {
      return false
    }
    return super.checkAlterArgument(a1, a2)
  }
}
