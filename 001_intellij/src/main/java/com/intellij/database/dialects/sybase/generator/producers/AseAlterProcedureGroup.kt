/*
 * Alters an ASE procedure group by working through the alterations of its procedures. The
 * constructor records whether any child changed, and register adds the child operations under the
 * group's own operation. When the children flag is produced, child renames and comment changes are
 * emitted one by one. If any child operation lacks an AseAlterProcedure producer, or has a changed
 * definition, the whole group is dropped and every target procedure is created again.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.BaseAlterGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterProducerBase
import com.intellij.database.dialects.base.generator.producers.DEFINITION_FLAG_ID
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.sybase.generator.spRename
import com.intellij.database.dialects.sybase.model.AseProcedureGroup
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities

class AseAlterProcedureGroup(context: ScriptingContext, elements: ElementAlteration<out AseProcedureGroup>) :
  AlterProducerBase<AseProcedureGroup>(context, elements) {
  init {
    // Computed once here, from the source and target children as seen by the context at
    // construction time.
    flags.add(CHILDREN_FLAG_ID, checkAlterChildren())
  }

  override fun canAlterComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

  override fun register(generator: BaseAlterGenerator, root: Operation): Operation? = super.register(generator, root)?.also { registerChildren(generator, it) }

  override fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    if (id == CHILDREN_FLAG_ID) {
      produceAlterChildren()
    }
    else {
      super.produceFlag(id, produced)
    }
  }

  override fun produceRename() = spRename()

  private fun produceAlterChildren() {
    // Set when at least one child change cannot be applied in place; renames and comments are
    // still produced before the check below.
    var drop = false
    processOperationsNoDeps {
      val p = it.producer as? AseAlterProcedure
      if (p == null) {
        drop = true
      }
      else {
        if (p.flags[DEFINITION_FLAG_ID]) drop = true
        if (p.isAnyRename) p.produceRename()
        if (p.flags[BasicModNamedElement.COMMENT]) p.produceAlterComment()
      }
    }
    if (drop) {
      // the whole group is dropped and recreated with all its procedures
      dropProducer(element).also { tmpName = to.name to (to.isNameScripted && !to.isNameQuoted) }.produce()
      for (child in to.children) {
        produceCreate(child)
      }
    }
  }

  /**
   * Returns true when a source child has a delta other than an alteration with an empty producer,
   * or a target child has a delta that is not an alteration. Children without a delta are skipped,
   * so one child with only an empty alteration and no other deltas yields false.
   */
  private fun checkAlterChildren(): Boolean {
    for (child in element.children) {
      val delta = context.bySource[child] ?: continue
      if (delta is ElementAlteration<*> && context.helper.createAlterProducer(context, delta).isEmpty()) continue
      return true
    }
    for (child in to.children) {
      val delta = context.byTarget[child] ?: continue
      if (delta !is ElementAlteration<*>) return true
    }
    return false
  }
}
