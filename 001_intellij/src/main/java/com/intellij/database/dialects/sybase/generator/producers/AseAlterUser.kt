/*
 * Alters an ASE user whose login and group references are tracked as flags, both computed in the
 * constructor. Renames, comment changes and login changes are unsupported. A group change is
 * supported only for a user that is not itself a group, and it is then written as an
 * sp_changegroup call instead of the base handling.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterProducerBase
import com.intellij.database.dialects.sybase.model.AseUser
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities

class AseAlterUser(context: ScriptingContext, elements: ElementAlteration<out AseUser>) : AlterProducerBase<AseUser>(context, elements) {
  init {
    computeFlag(AseUser.LOGIN_REF)
    computeFlag(AseUser.GROUP_REF)
  }

  override fun canAlterComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED
  override fun canRename(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

  override fun canAlter(prop: BasicMetaId): ScriptingCapabilities.VersionedCapability<Boolean> = when (prop) {
    AseUser.LOGIN_REF -> UNSUPPORTED
    AseUser.GROUP_REF -> if (element.isGroup) UNSUPPORTED else SUPPORTED
    else -> super.canAlter(prop)
  }

  override fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    if (id == AseUser.GROUP_REF) {
      // For a group, canAlter marks the group reference unsupported, so the base class decides
      // what happens.
      if (element.isGroup) {
        super.produceFlag(id, produced)
      }
      else {
        produceAlterGroup()
      }
    }
    else {
      super.produceFlag(id, produced)
    }
  }

  /**
   * A user with no target group is moved to "public"; the group comes first, then the scripted
   * user name.
   */
  private fun produceAlterGroup() = newCoding {
    +"sp_changegroup" + (to.group?.let { quote(it) } ?: "\"public\"") - "," + toNameScr()
  }
}
