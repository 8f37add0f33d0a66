/*
 * Generates Redshift create group statements, adds a with user clause for member users when there
 * are any, and declares comments unsupported for groups.
 */
package com.intellij.database.dialects.redshift.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.redshift.model.RsGroup
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

class RsCreateGroup(context: ScriptingContext, element: RsGroup) : CreateProducerBase<RsGroup>(context, element) {
  override fun produceCreate() {
    newCoding {
      +"create group" + nameScr()
      if (element.memberIds.isNotEmpty()) {
        +"with user" + element.memberIds.joined { id -> this + name(element.root?.users?.getByObjectId(id)?.let { quote(it) }) }
      }
    }
  }

  override fun canComment(): VersionedCapability<Boolean> = UNSUPPORTED
}
