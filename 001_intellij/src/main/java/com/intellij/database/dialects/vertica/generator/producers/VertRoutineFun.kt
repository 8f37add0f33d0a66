/*
 * Builds the parts of Vertica routine statements: the kind words from the routine type, the
 * parenthesised argument list, and a whole comment-on statement built from those two. The @JvmName
 * top-level functions expose the same three for plain calls.
 */
package com.intellij.database.dialects.vertica.generator.producers

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.dialects.vertica.model.VertRoutine
import com.intellij.database.dialects.vertica.model.properties.VertRoutineType
import com.intellij.database.model.ArgumentDirection

/** The SQL words of the routine's kind. */
fun VertRoutine.rType(): String = when (routineType) {
  VertRoutineType.PROCEDURE -> "procedure"
  VertRoutineType.AGGREGATE -> "aggregate function"
  VertRoutineType.ANALYTIC -> "analytic function"
  VertRoutineType.TRANSFORM -> "transform function"
  VertRoutineType.FILTER -> "filter"
  VertRoutineType.PARSER -> "parser"
  VertRoutineType.SOURCE -> "source"
  else -> "function"
}

/** The argument list glued to the name: with the arguments' names ([withNames]) or their types only. */
fun ElementProducer<*>.proto(routine: VertRoutine, withNames: Boolean) {
  sqlClause {
    -"("
    var first = true
    for (a in routine.arguments) {
      // Return and result entries are not parameters, so they are left out of the list.
      if (a.argumentDirection?.isReturnOrResult == true) continue
      if (!first) -","
      val dir = when (a.argumentDirection) {
        ArgumentDirection.OUT -> "out"
        ArgumentDirection.INOUT -> "inout"
        else -> null
      }
      // Each argument's text is its direction (only for OUT and INOUT), its quoted name when
      // withNames is true, then its type, joined by spaces; an OUT argument y of type int gives
      // out y int.
      val text = listOfNotNull(dir, if (withNames) quote(a.name, false) else null, script(a.dasType)).joinToString(" ")
      if (first) -text else +text
      first = false
    }
    -")"
  }
}

/** `comment on <kind> <name>(<types>) is '<comment>'`. */
fun ElementProducer<*>.routineCommentStatement(routine: VertRoutine, comment: String?) = newCoding {
  +"comment on" + routine.rType() + routine.currentScopeName()
  // Types only: the statement reads comment on, the kind, the name, then the argument types, then
  // is and the comment.
  proto(routine, false)
  +"is" + commentStr(comment)
}

// the same in the form of calls
@JvmName("rTypeOf")
fun rType(routine: VertRoutine): String = routine.rType()

@JvmName("protoOf")
fun proto(producer: ElementProducer<*>, routine: VertRoutine, withNames: Boolean) = producer.proto(routine, withNames)

@JvmName("routineCommentStatementOf")
fun routineCommentStatement(producer: ElementProducer<*>, routine: VertRoutine, comment: String?) =
  producer.routineCommentStatement(routine, comment)
