/*
 * Emits H2's create force aggregate statement, which names the aggregate's implementing Java
 * class, and writes its comment as an alias comment.
 */
package com.intellij.database.dialects.h2.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateRoutine
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.h2.model.H2Aggregate

class H2CreateAggregate(context: ScriptingContext,
                        element: H2Aggregate) : CreateRoutine<H2Aggregate>(context, element) {
  override fun produceCreate() {
    // With no Java class, orError puts an error marker in place of the class name.
    newCoding {
      +"create force aggregate" + fqName() + "for" + orError(quote(element.javaClass, false), "no java class")
    }
  }

  override fun produceComment(exists: Boolean, comment: String?) {
    commentStatement("alias", comment)
  }
}
