/*
 * When invoked, writes the arguments as one separated list. An argument with a real name becomes
 * its quoted name followed by its scripted type, and one without a name becomes the type alone.
 * Arguments are written through the adapter, while separators are written through the coding
 * adapter.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.snowflake.model.SFlakeRoutineArgument

class SFlakeCreateRoutineProduceCreateProcedureLambdaInlinedJoinedDefaultClosure6x1(private val joined: Iterable<SFlakeRoutineArgument>,
                                           private val coding: ScriptingContext.NewCodingAdapter,
                                           private val separator: String,
                                           private val adapter: ScriptingContext.NewCodingAdapter,
                                           private val routine: SFlakeCreateRoutine) : Function0<Unit> {
  override fun invoke(): Unit {
    val it = joined.iterator()
    if (it.hasNext()) {
      var i = it.next()
      if (i.realName == null) {
        adapter.run { +routine.script(i.dasType) }
      }
      else {
        adapter.run {
          +SFlakeCreateProcedureArgText(quote(i), this) + routine.script(i.dasType)
        }
      }
      while (it.hasNext()) {
        // noSpace runs before each separator, and separators are written only between arguments,
        // so an empty iterable writes nothing and a single argument gets no separator.
        coding.noSpace()
        coding.appendSimple(separator)
        i = it.next()
        if (i.realName == null) {
          adapter.run { +routine.script(i.dasType) }
        }
        else {
          adapter.run {
            +SFlakeCreateProcedureArgText(quote(i), this) + routine.script(i.dasType)
          }
        }
      }
    }
  } 
}
