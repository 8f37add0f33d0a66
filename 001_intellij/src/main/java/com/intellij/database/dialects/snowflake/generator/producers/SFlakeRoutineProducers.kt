/*
 * Builds pieces of Snowflake routine scripts. sig writes a routine's signature as its argument
 * types in parentheses, leaving out return or result arguments, and hands the writing to sigLambda
 * inside a sqlClause. getType picks the keyword from the routine kind. thinkOutFunDelimiter picks
 * a dollar-quote delimiter for the routine body.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.snowflake.model.SFlakeRoutine
import com.intellij.database.dialects.snowflake.model.SFlakeRoutineArgument
import com.intellij.database.model.DasRoutine
import com.intellij.util.containers.JBIterable
import org.jetbrains.annotations.NonNls

fun ElementProducer<*>.sig(r: SFlakeRoutine): ScriptingContext.NewCodingAdapter {
  // The filter keeps only parameters, so a function with one return argument and two parameters
  // yields a signature with two types.
  var args = r.arguments.jbi().filter {
      arg -> !arg.getArgumentDirection().isReturnOrResult
  }

  return sqlClause { sigLambda(args, this@sig, this@sqlClause) }
}

internal fun DasRoutine.getType(): String = if (routineKind == DasRoutine.Kind.FUNCTION) "function" else "procedure"


/**
 * Chooses the delimiter for routine sources: [$$] by default,
 * [$fun$] or [$function$] if the sources already contain the previous candidate.
 */
fun thinkOutFunDelimiter(@NonNls text: CharSequence?): String {
  @NonNls var dollarDelimiter = "\$\$"

  if(text != null) {
    // Each candidate is tried only if the one before it occurs in the text, so a body containing
    // both $$ and $fun$ gets $function$.
    if (text.contains(dollarDelimiter)) dollarDelimiter = "\$" + "fun" + "\$"
    if (text.contains(dollarDelimiter)) dollarDelimiter = "\$" + "function" + "\$"

    return dollarDelimiter;
  }

  return dollarDelimiter;
}

private fun sigLambda(args: JBIterable<SFlakeRoutineArgument>, thisSig: ElementProducer<*>, thisSqlClause: ScriptingContext.NewCodingAdapter) {
  with(thisSqlClause) {
    -"(" - args.joined { +thisSig.script(it.dasType) } - ")"
  }
}
