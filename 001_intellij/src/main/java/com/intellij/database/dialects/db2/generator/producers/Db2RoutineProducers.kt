/*
 * Holds the DB2 routine helpers shared by the drop and comment producers: a set of routine
 * property ids, a comment-statement builder, the kind keyword, and the argument signature. The
 * kind keyword and the signature are combined the same way in each statement.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.db2.model.Db2LikeRoutine
import com.intellij.database.dialects.db2.model.Db2Method
import com.intellij.database.dialects.db2.model.Db2Routine
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.meta.BasicMetaPropertyId

/**
 * setOf keeps a single copy of any id that is listed more than once.
 */
val EXTERNAL_ONLY_PROPERTIES: Set<BasicMetaPropertyId<*>> = setOf(
  Db2Routine.ALLOW_PARALLEL,
  Db2Routine.DYNAMIC_RESULT_SETS,
  Db2Routine.SAVEPOINT_LEVEL,
  Db2Routine.EXTERNAL_NAME,
  Db2Routine.FENCED,
  Db2Routine.THREAD_SAFE,
  Db2Routine.COMMIT_ON_RETURN,
  Db2Routine.FINAL_CALL,
  Db2Routine.SCRATCHPAD_SIZE,
  Db2Routine.PARAMETER_STYLE,
  Db2Routine.PROGRAM_TYPE,
  Db2Routine.ALLOW_PARALLEL,
  Db2Routine.WITH_DB_INFO,
)

/**
 * The caller supplies the name text, so it can be qualified or not. Output shape: "comment on
 * <kind> <name>(<types>) is <comment>".
 */
internal fun ElementProducer<*>.produceComment(element: Db2LikeRoutine, fqName: String, comment: String?) = newCoding {
  +"comment on" + routineKindName(element) + fqName - { appendSig(element) } + "is" + commentStr(comment)
}

/**
 * The Db2Method check comes first, so a method yields "method" whatever its routineKind; any
 * non-function kind, including null, yields "procedure".
 */
internal fun routineKindName(element: Db2LikeRoutine) = when {
  element is Db2Method -> "method"
  element.routineKind == DasRoutine.Kind.FUNCTION -> "function"
  else -> "procedure"
}

fun ElementProducer<*>.appendSig(element: Db2LikeRoutine): ScriptingContext.NewCodingAdapter = sqlClause {
  // Return and result entries are dropped. A function returning INTEGER with two parameters gives
  // two types in parentheses; if there are no parameters, the result is "()".
  val args = element.arguments.jbi()
    .filter { !it.argumentDirection.isReturnOrResult }

  -"(" - args.joined { arg -> +arg.dasType.script() } - ")"
}
