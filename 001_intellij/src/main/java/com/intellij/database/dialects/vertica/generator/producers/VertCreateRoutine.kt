/*
 * Generates Vertica CREATE statements for routines in one of three forms: a library-backed
 * function, a procedure, or an SQL expression function. produceCreate picks the form through
 * isLib. canCreateWith uses the same test, so language and library name are creatable only for
 * library routines, while class name is creatable for any FUNCTION. Comments go through
 * routineCommentStatement, and only when the element reports it can be commented.
 */
package com.intellij.database.dialects.vertica.generator.producers

import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.sqlString
import com.intellij.database.dialects.base.generator.producers.CreateRoutine
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.base.generator.producers.sourceOrCompact
import com.intellij.database.dialects.vertica.model.VertRoutine
import com.intellij.database.dialects.vertica.model.properties.VertRoutineType
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

class VertCreateRoutine(
  context: ScriptingContext,
  element: VertRoutine,
) : CreateRoutine<VertRoutine>(context, element) {
  override fun produceCreate() {
    when {
      isLib() -> produceLibFunction()
      // Library routines were taken above, so only plain procedures reach here, and non-library
      // functions fall through to the expression form.
      element.routineType == VertRoutineType.PROCEDURE -> produceProcedure()
      else -> produceExprFunction()
    }
  }

  /**
   * Procedures are never library routines, and a FUNCTION counts as one only once a class name is
   * set; every other type is treated as library-backed, so a FUNCTION with class name "X" takes
   * produceLibFunction.
   */
  private fun isLib() = when (element.routineType) {
    VertRoutineType.PROCEDURE -> false
    VertRoutineType.FUNCTION -> element.className != null
    else -> true
  }

  override fun canCreateWith(prop: BasicMetaId): VersionedCapability<Boolean> = when (prop) {
    VertRoutine.LANGUAGE, VertRoutine.LIBRARY_NAME -> if (isLib()) SUPPORTED else UNSUPPORTED
    VertRoutine.CLASS_NAME -> if (element.routineType == VertRoutineType.FUNCTION) SUPPORTED else UNSUPPORTED
    else -> super.canCreateWith(prop)
  }

  override fun isConditional(id: BasicMetaId): Boolean = when (id) {
    VertRoutine.LANGUAGE, VertRoutine.LIBRARY_NAME, VertRoutine.CLASS_NAME -> true
    else -> super.isConditional(id)
  }

  private fun produceLibFunction() = newCoding {
    +"create" + orReplace() + element.rType() + fqName() + "as"
    // Each optional clause is appended only when its property is non-null.
    element.language?.let { +"language" + it.sqlString }
    element.className?.let { +"name" + it.sqlString }
    element.libraryName?.let {
      +"library" + name(it)
    }
  }

  private fun produceProcedure() = newCoding {
    +"create" + orReplace() + "procedure" + fqName()
    proto(element, true)
    +"as"
    withNewLines(true) {
      +{ sourceOrCompact(element) }
    }
  }

  private fun produceExprFunction() = newCoding {
    +"create" + orReplace() + "function" + fqName()
    proto(element, true)
    +"return" + orError(element.returnArgument?.dasType?.let { script(it) }, "no return type") + "as"
    withNewLines(true) {
      +"begin"
      +{ sourceOrCompact(element) } + ";".takeIf { !lastIsError() }
      +"end"
    }
  }

  override fun canComment(): VersionedCapability<Boolean> {
    return if(element.canComment()) SUPPORTED else UNSUPPORTED
  }
  override fun produceComment(exists: Boolean, comment: String?) {
    routineCommentStatement(element, comment)
  }
}
