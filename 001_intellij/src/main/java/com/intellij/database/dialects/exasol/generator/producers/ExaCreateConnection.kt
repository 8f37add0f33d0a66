/*
 * Builds an Exasol create statement for a connection: its name, then the connection string after
 * "to", then a "user ... identified by" clause only when the element has a user. The string values
 * are passed through getSqlString. A missing connection string or password goes to orError with a
 * message. Comment changes use the helper with the word "connection".
 */
package com.intellij.database.dialects.exasol.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.exasol.model.ExaConnection

internal class ExaCreateConnection(context: ScriptingContext, element: ExaConnection)
  : CreateProducerBase<ExaConnection>(context, element) {

  override fun produceCreate() {
    newCoding {
      +"create" + orReplace() + "connection" + name(nameScr()) + "to" +
        orError(element.connectionString?.let { getSqlString(it) }, "no connection string")

      // With no user, no credentials clause is written, even if a password is set.
      element.user?.let {
        +"user" + getSqlString(it) + "identified by" +
          orError(element.password
                    ?.toString(false)
                    ?.let { getSqlString(it) }, "password unavailable")
      }
    }
  }

  override fun produceComment(exists: Boolean, comment: String?) {
    commentStatement("connection", comment)
  }
}
