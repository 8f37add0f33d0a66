/*
 * Creates an ASE user or group through system procedures. A group becomes an sp_addgroup call. A
 * user becomes an sp_adduser call with an optional login and group.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.sybase.model.AseUser
import com.intellij.database.script.generator.ScriptingCapabilities

class AseCreateUser(context: ScriptingContext, element: AseUser) : CreateProducerBase<AseUser>(context, element) {
  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

  override fun produceCreate() = newCoding {
    if (element.isGroup) {
      +"sp_addgroup" + nameScr()
    }
    else {
      // the login is only given when it differs from the user name
      val l = element.loginRefInfo.takeUnless { it?.name == name() }
      val g = element.groupRefInfo
      +"sp_adduser"
      // Example: login L and group G give sp_adduser L, user, G; no distinct login but group G
      // gives sp_adduser user, null, G; neither gives sp_adduser user.
      if (l != null) this + name(l) else this + nameScr()
      if (l != null) this - "," + nameScr()
      else if (g != null) this - ", null"
      if (g != null) this - "," + name(g)
    }
  }
}
