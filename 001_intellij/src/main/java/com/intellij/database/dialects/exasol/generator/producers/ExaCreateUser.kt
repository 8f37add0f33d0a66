/*
 * Emits an Exasol CREATE USER statement with an IDENTIFIED BY password clause, and writes the
 * user's comment as a separate statement.
 */
package com.intellij.database.dialects.exasol.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.exasol.model.ExaUser

/**
 * Producer class for CREATE USER statement
 */
internal class ExaCreateUser(context: ScriptingContext, element: ExaUser):
  CreateProducerBase<ExaUser>(context, element) {

  override fun produceCreate() {
    // A null result from getPasswordOrDummy is handed to orError together with the message
    // "password unavailable", so the statement is still built.
    newCoding {
      +"create user" + name(nameScr()) + "identified by" + orError(getPasswordOrDummy(element)?.scr, "password unavailable")
    }
  }

  override fun produceComment(exists: Boolean, comment: String?) {
    commentStatement("user", comment)
  }
}
