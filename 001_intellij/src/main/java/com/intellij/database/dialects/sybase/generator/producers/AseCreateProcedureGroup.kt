/*
 * Handles creation of an ASE procedure group, which has no create statement of its own, so
 * creating and commenting it are both reported unsupported. Registration instead prepares each
 * procedure of the group under the root and returns the last resulting operation. The group itself
 * is registered only when it has no procedures.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.BaseCreateGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.sybase.model.AseProcedureGroup
import com.intellij.database.script.generator.ScriptingCapabilities

class AseCreateProcedureGroup(context: ScriptingContext, element: AseProcedureGroup) : CreateProducerBase<AseProcedureGroup>(context, element) {
  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

  override fun canCreate(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

  // process children w/o this object
  override fun register(generator: BaseCreateGenerator, root: Operation): Operation =
    element.procedures.map { generator.prepareElement(it, root) }.lastOrNull() ?: registerThis(generator, root)
}
