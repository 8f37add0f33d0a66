/*
 * Produces Exasol alteration steps for users. The init block registers ExaUser.PASSWORD as a flag.
 * produceFlag later catches that id and writes an "alter user ... identified by" statement, and
 * every other flag id goes to the base class. Renames and comments use the shared helpers with the
 * word "user".
 */
package com.intellij.database.dialects.exasol.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.commentStatement
import com.intellij.database.dialects.base.generator.producers.AlterProducerBase
import com.intellij.database.dialects.exasol.generator.simpleRename
import com.intellij.database.dialects.exasol.model.ExaUser
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaId

internal class ExaAlterUser(context: ScriptingContext, elements: ElementAlteration<out ExaUser>) :
  AlterProducerBase<ExaUser>(context, elements) {

  init {
    // Because this runs in init, each instance computes the password flag once, when it is
    // created.
    computePasswordFlag(ExaUser.PASSWORD)
  }

  @Suppress("UNUSED")
  override fun produceRename() {
    simpleRename(this, "user")
  }

  @Suppress("UNUSED")
  override fun produceAlterComment() {
    commentStatement("user")
  }

  override fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    // The password gets its own statement. Other ids reach the base handling together with the
    // produced set.
    if (id == ExaUser.PASSWORD) produceAlterPassword()
    else super.produceFlag(id, produced)
  }

  private fun produceAlterPassword() {
    newCoding {
      +"alter user" + fqToName() + "identified by" +
        orError(getPasswordOrDummy(to)?.scr, "password unavailable")
    }
  }
}
