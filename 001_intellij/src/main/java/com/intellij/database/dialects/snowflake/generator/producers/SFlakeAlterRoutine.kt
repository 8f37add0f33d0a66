/*
 * Builds Snowflake SQL that alters a routine, either with targeted ALTER statements or by
 * recreating it. The constructor sets the recreate flag when the signature differs, where language
 * and routine kind count as signature parts. Called-on-null and immutability changes count as
 * definition changes, and those are applied with create-or-replace. The secure and execute-as
 * flags each emit their own ALTER, and other flags go to the base class.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.AlterRoutine
import com.intellij.database.dialects.base.generator.producers.RECREATE_FLAG_ID
import com.intellij.database.dialects.snowflake.model.SFlakeRoutine
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.model.meta.BasicMetaId

class SFlakeAlterRoutine(context: ScriptingContext, elements: ElementAlteration<out SFlakeRoutine>) : AlterRoutine<SFlakeRoutine>(
  context, elements
) {
  init {
    // Runs during construction, so the decision depends only on the element and target states
    // already set by the base constructor.
    flags.add(RECREATE_FLAG_ID, checkAlterSignature())
  }

  // these fields are covered by the definition and signature checks
  override fun computeAlterField(f: BasicMetaField<SFlakeRoutine>): Boolean? {
    val id = f.id
    return if (id != SFlakeRoutine.CALLED_ON_NULL && id != SFlakeRoutine.IMMUTABLE && id != SFlakeRoutine.LANGUAGE) super.computeAlterField(
      f) else null
  }

  override fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    if (id == SFlakeRoutine.SECURE) {
      produceAlterSecure()
    }
    else if (id == SFlakeRoutine.EXECUTE_AS_OWNER) {
      produceAlterExecuteAs()
    }
    else {
      super.produceFlag(id, produced)
    }
  }

  override fun checkAlterDefinition(): Boolean {
    return element.isCalledOnNull != to.isCalledOnNull || element.isImmutable != to.isImmutable || super.checkAlterDefinition()
  }

  override fun checkAlterSignature(): Boolean {
    // Routine kinds are compared by reference, not with equals.
    return element.language != to.language || element.routineKind !== to.routineKind || super.checkAlterSignature()
  }

  /**
   * Definition changes are applied by replacing the routine, not by altering it in place.
   */
  override fun produceAlterDefinition() = produceCreateOrReplace(true)

  override fun produceRename() {
    // Uses the old name and the old signature, because the routine has not been renamed yet when
    // this statement runs.
    newCoding {
      +"alter" + element.getType() +
      ifExists() +
      name(fqFromName()) - { this@SFlakeAlterRoutine.sig(element) } +
      "rename to" +
      name(toNameScr())
    }
  }

  override fun produceAlterComment() {
    newCoding {
      +"alter" + element.getType() +
      ifExists() +
      name(fqToName()) - { this@SFlakeAlterRoutine.sig(element) }
      // A null target comment clears the comment instead of setting an empty string.
      if (to.comment == null) {
        this + "unset comment"
      }
      else {
        this + ("set comment = " + to.comment?.let { getSqlString(it) })
      }
    }
  }

  private fun produceAlterSecure() {
    // Uses the target name and signature, so this statement assumes any rename has already run.
    newCoding {
      +"alter" + element.getType() +
      ifExists() +
      name(fqToName()) - { this@SFlakeAlterRoutine.sig(to) } +
      (if (!to.isSecure) "unset" else "set") +
      "secure"
    }
  }

  private fun produceAlterExecuteAs() {
    // A false execute-as-owner value emits caller rights.
    newCoding {
      +"alter" + element.getType() +
      ifExists() +
      name(fqToName()) - { this@SFlakeAlterRoutine.sig(to) } +
      "execute as" +
      (if (to.isExecuteAsOwner) "owner" else "caller")
    }
  }
}
