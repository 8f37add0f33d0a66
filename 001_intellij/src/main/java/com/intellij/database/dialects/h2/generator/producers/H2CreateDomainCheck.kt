/*
 * Adds a check constraint to an existing H2 domain through an alter domain statement, and writes
 * its comment as a constraint comment.
 */
package com.intellij.database.dialects.h2.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateCheck
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.h2.model.H2DomainCheck

class H2CreateDomainCheck(context: ScriptingContext, element: H2DomainCheck) : CreateCheck<H2DomainCheck>(context, element) {

  override fun produceCreate() {
    // The !! throws if the check has no parent domain.
    newCoding {
      +"alter domain" + element.parent!!.currentScopeName() + "add"
      // Only a named check gets a constraint clause, and any other is added unnamed.
      if (element.useName) {
        plus("constraint") + name(nameScr())
      }
      // A missing predicate is reported through orError instead of writing an empty check.
      plus("check (") - orError(element.predicate, "no predicate") - ")"
    }
  }

  override fun produceComment(exists: Boolean, comment: String?) {
    commentStatement("constraint", comment)
  }
}
