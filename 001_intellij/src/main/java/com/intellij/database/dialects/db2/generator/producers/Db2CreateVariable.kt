/*
 * Emits the DB2 CREATE VARIABLE statement from the create prefix, the qualified name, the scripted
 * type and a default or constant clause. That clause is derived from the variable's default
 * expression and read-only flag. Comment statements are refused for module variables and allowed
 * for every other variable.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.db2.model.Db2LikeVariable
import com.intellij.database.dialects.db2.model.Db2ModuleVariable
import com.intellij.database.script.generator.ScriptingCapabilities
import com.intellij.database.types.DasTypeSystemBase

internal class Db2CreateVariable(context: ScriptingContext, element: Db2LikeVariable) :
  CreateProducerBase<Db2LikeVariable>(context, element) {
  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> = when (element) {
    is Db2ModuleVariable -> UNSUPPORTED
    else -> SUPPORTED
  }

  private val defaultClause: String
    get() {
      val defaultExpression = element.defaultExpression
      val isReadOnly = element.isReadOnly
      // Read-only chooses constant over default. Expression 0 gives constant (0) when read-only
      // and default (0) otherwise. With no expression, a read-only variable still gets constant
      // null and a writable one gets an empty clause.
      return if (defaultExpression == null) {
        if (isReadOnly) "constant null" else ""
      }
      else {
        val prefix = if (isReadOnly) "constant" else "default"
        "$prefix ($defaultExpression)"
      }
    }

  /**
   * An UNKNOWN type is replaced by null before scripting, so orError receives no type to write.
   */
  override fun produceCreate() = newCoding {
    +createStatementPrefix + "variable" + fqName() +
    orError(scriptN(element.dasType.takeIf { it != DasTypeSystemBase.UNKNOWN })) + defaultClause
  }

  override fun produceComment(exists: Boolean, comment: String?) = commentStatement("variable", comment)
}
