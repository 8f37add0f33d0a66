/*
 * Builds the alter-script step for an H2 constant: the constructor flags the value as changed when
 * the old and new values differ, and the capability overrides refuse renaming and refuse altering
 * that value.
 */
package com.intellij.database.dialects.h2.generator.producers

import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.commentStatement
import com.intellij.database.dialects.base.generator.producers.AlterProducerBase
import com.intellij.database.dialects.h2.model.H2Constant
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

class H2AlterConstant(context: ScriptingContext, elements: ElementAlteration<out H2Constant>) :
  AlterProducerBase<H2Constant>(context, elements) {
  init {
    // The flag is raised only when the source value differs from the target value.
    flags.add(H2Constant.VALUE, element.value != to.value)
  }

  override fun canRename(): VersionedCapability<Boolean> = UNSUPPORTED

  override fun produceAlterComment() {
    commentStatement("constant")
  }

  /**
   * Only VALUE is refused here; every other property falls back to the base rule.
   */
  override fun canAlter(prop: BasicMetaId): VersionedCapability<Boolean> = if (prop == H2Constant.VALUE) UNSUPPORTED else super.canAlter(prop)
}
