/*
 * Produces alteration scripts for an ASE procedure on top of the generic routine alteration.
 * Renaming and comment changes are reported unsupported, while any other change is allowed. A
 * definition change is written as one script from alterScript. Once the definition flag is
 * handled, every other set flag is added to the produced set, so those flags are not emitted a
 * second time.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterRoutine
import com.intellij.database.dialects.base.generator.producers.DEFINITION_FLAG_ID
import com.intellij.database.dialects.base.generator.producers.alterScript
import com.intellij.database.dialects.sybase.generator.sybEqualOrMissing
import com.intellij.database.dialects.sybase.model.AseProcedure
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities

class AseAlterProcedure(context: ScriptingContext, elements: ElementAlteration<out AseProcedure>) : AlterRoutine<AseProcedure>(context, elements) {
  override fun canRename(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED
  override fun canAlterComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED
  override fun canAlterAnything() = SUPPORTED

  /**
   * The body counts as altered only when the base check agrees and sybEqualOrMissing() returns
   * false.
   */
  override fun checkAlterBody(): Boolean = super.checkAlterBody() && !sybEqualOrMissing()

  /**
   * Any rename forces compact source, in addition to whatever the base class already requires.
   */
  override fun forceCompactSource() = super.forceCompactSource() || isAnyRename

  override fun produceAlterDefinition() = alterScript()

  override fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    if (id == DEFINITION_FLAG_ID) {
      // the whole definition is rewritten, so every set flag counts as produced
      flags.all().asSequence().mapNotNull { if (it.v) it.id else null }.toCollection(produced)
      produceAlterDefinition()
    }
    else {
      super.produceFlag(id, produced)
    }
  }
}
