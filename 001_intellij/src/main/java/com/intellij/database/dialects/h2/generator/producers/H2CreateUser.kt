/*
 * Builds the H2 create user statement for an H2User model element and writes the user's comment
 * through the shared user comment statement helper.
 */
package com.intellij.database.dialects.h2.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.h2.model.H2User

internal class H2CreateUser(context: ScriptingContext,
                            element: H2User) : CreateProducerBase<H2User>(context, element) {
  override fun produceCreate() {
    newCoding {
      // the password is never known here, so a placeholder is written
      +"create user" + nameScr() + "password" + orError(null) { "password unavailable" }
      // The admin keyword follows the password only when the model flags the user as admin.
      if (element.isAdmin) +"admin"
    }
  }

  override fun produceComment(exists: Boolean, comment: String?) {
    commentStatement("user", comment)
  }
}
