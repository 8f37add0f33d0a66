/*
 * Decides how a change to a Derby routine is scripted. A rename, or a change to the definition or
 * to the routine kind, sends the whole change to drop-and-create. Any other change goes to the
 * base alter logic. Comment changes are reported as unsupported.
 */
package com.intellij.database.dialects.derby.generator.producers

import com.intellij.database.dialects.base.generator.BaseAlterGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterRoutine
import com.intellij.database.dialects.base.generator.producers.DEFINITION_FLAG_ID
import com.intellij.database.dialects.derby.model.DerbyRoutine
import com.intellij.database.model.ElementAlteration
import com.intellij.database.script.generator.ScriptingCapabilities

class DerbyAlterRoutine(context: ScriptingContext, elements: ElementAlteration<out DerbyRoutine>) : AlterRoutine<DerbyRoutine>(context, elements) {
  override fun register(generator: BaseAlterGenerator, root: Operation): Operation? {
    // Any one of these three conditions is enough to choose drop-and-create over an in-place
    // alter.
    if (isAnyRename ||
        flags[DEFINITION_FLAG_ID] ||
        flags[DerbyRoutine.ROUTINE_KIND]
       ) {
      return registerDropCreate(generator, root)
    }
    return super.register(generator, root)
  }

  override fun canAlterComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED
  /**
   * The definition counts as changed when the external name differs, even if the signature check
   * finds no difference.
   */
  override fun checkAlterDefinition(): Boolean = element.externalName != to.externalName || checkAlterSignature()
}
