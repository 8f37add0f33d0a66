/*
 * Adds the stored type to the changes that an alter producer of a typed element can write.
 * canAlter reports a type change as supported, and produceFlag sends a set type change to
 * produceAlterType. Every other change falls through to AlterProducerBase, which handles rename
 * and comment.
 */
package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicTypedElement
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

/** The change of an element with a type (a column, an attribute of a type): rename, comment and type. */
abstract class AlterLikeColumnWithType<E : BasicTypedElement>(context: ScriptingContext, elements: ElementAlteration<out E>) :
  AlterProducerBase<E>(context, elements) {

  override fun canAlter(prop: BasicMetaId): VersionedCapability<Boolean> =
    if (prop == BasicTypedElement.STORED_TYPE) SUPPORTED else super.canAlter(prop)

  override fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    if (id == BasicTypedElement.STORED_TYPE) produceAlterType() else super.produceFlag(id, produced)
  }

  /**
   * By default, a type change is written as not supported; a dialect that can change a type
   * overrides this.
   */
  open fun produceAlterType() = context.helper.produceAlterNotSupported(this, BasicTypedElement.STORED_TYPE)
}
