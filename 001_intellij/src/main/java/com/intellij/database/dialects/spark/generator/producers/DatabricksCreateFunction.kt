/*
 * Produces the CREATE script for a Databricks function on top of the generic routine producer. It
 * reports commenting and standalone creation as unsupported, and its comment producers have empty
 * bodies, so no comment text is emitted.
 */
package com.intellij.database.dialects.spark.generator.producers

import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateRoutine
import com.intellij.database.dialects.spark.model.DatabricksFunction
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.script.generator.ScriptingCapabilities

class DatabricksCreateFunction(context: ScriptingContext, element: DatabricksFunction) :
  CreateRoutine<DatabricksFunction>(context, element as BasicRoutine) {

  /**
   * Both capability checks return the shared UNSUPPORTED value.
   */
  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> {
    return UNSUPPORTED
  }

  override fun canCreateAlone(): ScriptingCapabilities.VersionedCapability<Boolean> {
    return UNSUPPORTED
  }

  /**
   * Emits "create function", the qualified name, "as" and then a class-name token. When className
   * is null, that token is written with the error "no class name".
   */
  override fun produceCreate() {
    newCoding {
      val className: String? = null
      (+"create function").plus(fqName()).plus("as").plus {
        if (className != null) appendSimple(className)
        else appendSimple("???", error = "no class name")
      }
    }
  }

  /**
   * Left empty, so nothing is written even when the function has a comment.
   */
  override fun produceComment(exists: Boolean, comment: String?) {}
  override fun produceCommentIfSupported(exists: Boolean, comment: String?) {}
}
