/*
 * Writes the Hive create function statement with the qualified function name and the implementing
 * class as a Hive SQL string. Comments are unsupported, so both comment hooks do nothing.
 */
package com.intellij.database.dialects.hive.generator.producers

import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateRoutine
import com.intellij.database.dialects.hive.model.HiveFunction
import com.intellij.database.dialects.hive.model.HiveFunctionBase
import com.intellij.database.dialects.hivebase.generator.producers.hiveSqlString
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

internal class HiveCreateFunction(context: ScriptingContext,
                                  element: HiveFunctionBase) : CreateRoutine<HiveFunctionBase>(context, element) {
  override fun produceCreate() {
    // Only a HiveFunction whose isTemporary is exactly true gets temporary; false, null or another
    // HiveFunctionBase type skips it, and a missing class name goes to orError.
    newCoding {
      +"create"
      (element as? HiveFunction)?.takeIf { it.isTemporary == true }?.also { +"temporary" }
      +"function" + fqName()
      +"as" + orError(element.className?.hiveSqlString) { "no class name" }
    }
  }

  override fun canComment(): VersionedCapability<Boolean> = UNSUPPORTED
  /**
   * A HiveFunction cannot be created on its own, while any other HiveFunctionBase can.
   */
  override fun canCreateAlone(): VersionedCapability<Boolean> = if (element is HiveFunction) UNSUPPORTED else SUPPORTED

  override fun produceComment(exists: Boolean, comment: String?) {
    // ignored
  }

  override fun produceCommentIfSupported(exists: Boolean, comment: String?) {
    // ignored
  }
}
