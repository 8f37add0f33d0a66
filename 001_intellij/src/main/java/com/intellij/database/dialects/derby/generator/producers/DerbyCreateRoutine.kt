/*
 * Writes a Derby CREATE FUNCTION or CREATE PROCEDURE statement. The statement gives the qualified
 * name and a parenthesised argument list that leaves out return and result arguments. Indented
 * lines follow: a returns clause (functions only), the external name as an SQL string, `language
 * java` and `parameter style java`. Comments on routines are reported as unsupported.
 */
package com.intellij.database.dialects.derby.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateRoutine
import com.intellij.database.dialects.derby.model.DerbyArgument
import com.intellij.database.dialects.derby.model.DerbyRoutine
import com.intellij.database.model.ArgumentDirection
import com.intellij.database.model.DasRoutine
import com.intellij.database.script.generator.ScriptingCapabilities
import com.intellij.database.types.DasTypeSystemBase
import com.intellij.util.containers.JBIterable

class DerbyCreateRoutine(context: ScriptingContext, element: DerbyRoutine) : CreateRoutine<DerbyRoutine>(context, element) {
  override fun produceCreate() {
    // Any kind other than FUNCTION is scripted as a procedure.
    val isFun = element.routineKind == DasRoutine.Kind.FUNCTION
    val kind = if (isFun) "function" else "procedure"
    newCoding {
      +"create" + kind + fqName() - "(" - args().joined { arg(isFun, it) } - ")"
      indenting {
        withNewLines(true) {
          // A function with no return argument falls back to the UNKNOWN type, so the returns
          // clause is still written.
          if (isFun) +"returns" + script(element.returnArgument?.dasType ?: DasTypeSystemBase.UNKNOWN)
          +"external name" + orError(element.externalName?.let { getSqlString(it) }, "unknown external name")
          +"language java"
          +"parameter style java"
        }
      }
    }
  }

  /**
   * Only procedure arguments carry a direction keyword; function arguments are written as name and
   * type alone.
   */
  fun ScriptingContext.NewCodingAdapter.arg(isFun: Boolean, arg: DerbyArgument) {
    if (!isFun) +script(arg.argumentDirection)
    +quote(arg) + script(arg.dasType)
  }

  /**
   * Only INOUT and OUT map to a keyword; every other direction yields null.
   */
  private fun script(d: ArgumentDirection): String? = when (d) {
    ArgumentDirection.INOUT -> "inout"
    ArgumentDirection.OUT -> "out"
    else -> null
  }

  /**
   * Return and result arguments are dropped here, so a function's return type appears only in the
   * returns clause.
   */
  private fun args(): JBIterable<out DerbyArgument> = element.arguments.jbi().filter { !it.argumentDirection.isReturnOrResult }

  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED
}
