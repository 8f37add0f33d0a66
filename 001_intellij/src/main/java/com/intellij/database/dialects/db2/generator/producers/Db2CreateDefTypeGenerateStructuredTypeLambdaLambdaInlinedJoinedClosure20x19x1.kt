/*
 * Writes the method specifications of a structured type into a shared coding adapter, one method
 * after another with a separator between them. invoke runs writeMethods, which handles the first
 * method before the loop and the remaining ones inside it, so the separator (appended through
 * outerAdapter) comes only before the second and later methods. For each method it writes the
 * header and arguments, then switches the adapter to new-line mode and, indented, adds the return
 * argument and the routine clauses. Afterwards it restores the adapter's startWithNewLine flag
 * and, when nothing was written, its onNewLine state.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.ScriptingFun
import com.intellij.database.dialects.db2.model.Db2Method
import com.intellij.database.model.ArgumentDirection
import com.intellij.database.model.properties.RoutineSqlAccess
import com.intellij.openapi.util.text.StringUtil

/**
 * Writes the method specifications of a structured type, putting the separator between them.
 */
class Db2CreateDefTypeGenerateStructuredTypeLambdaLambdaInlinedJoinedClosure20x19x1(private val items: Iterable<Db2Method>, private val outerAdapter: ScriptingContext.NewCodingAdapter, private val separator: String, private val adapter: ScriptingContext.NewCodingAdapter, private val type: Db2CreateDefType) : Function0<Unit> {
  private fun writeMethods() {
    with(adapter) {
      // An empty items leaves the adapter untouched, and with a single method the while loop never
      // runs, so no separator is written.
      val iterator = items.iterator()

      if (iterator.hasNext()) {
        var methodRoutine = iterator.next()
        adapter.newLine()
        +(if (methodRoutine.isOverriding) "overriding" else "") + "method" + type.context.namingService.catToScript(methodRoutine.name, null, type.style.quotesPriority, ScriptingFun.getForceQuoting(type.context))

        // SELF arguments and return or result arguments are filtered out here; the return type is
        // written separately by produceReturnArgument below.
        Db2CreateRoutine.produceArguments(adapter,
                                          methodRoutine.arguments.filter { !it.argumentDirection.isReturnOrResult && it.argumentDirection !== ArgumentDirection.SELF },
                                          type, true
                                         )

        // The flags and builder length are saved before the clauses so they can be put back
        // afterwards; comparing the length at the end shows whether any clause text was added.
        val oldStartWithNewLine = adapter.startWithNewLine
        adapter.startWithNewLine = true
        val oldOldOnNewLine = adapter.onNewLine
        val oldBuilderLength = adapter.builder.length

        adapter.newLine()
        adapter.indent()

        // The language is compared ignoring case, so both "SQL" and "sql" skip the parameter
        // style, fencing, thread-safety, null-input, parallel and dbinfo clauses guarded by !sql
        // below.
        val sql = StringUtil.equalsIgnoreCase(methodRoutine.language, "sql")

        Db2CreateRoutine.produceReturnArgument(adapter, methodRoutine, type)

        // Language clause
        methodRoutine.language?.let {
          +"language" + it
        }
        if (!sql && methodRoutine.parameterStyle != null) {
          +"parameter style" + methodRoutine.parameterStyle!!.sql
        }
        if (methodRoutine.isDeterministic) {
          +"deterministic"
        }


        if (!sql) {
          if (methodRoutine.isFenced) {
            // prodThreadsafe is true only when the language is java, and a threadsafe clause is
            // written only when isThreadSafe differs from it; for example, a fenced C method with
            // isThreadSafe true gets "threadsafe", while a fenced java method with isThreadSafe
            // true gets nothing.
            val prodThreadsafe = java.lang.Boolean.TRUE == StringUtil.equalsIgnoreCase(methodRoutine.language, "java")
            if (methodRoutine.isThreadSafe != prodThreadsafe) {
              +(if (methodRoutine.isThreadSafe) "threadsafe" else "not threadsafe")
            }
          } else {
            +"not fenced"
          }
          if (methodRoutine.nullInputAction != null) {
            +methodRoutine.nullInputAction!!.sql
          }
        }

        if (methodRoutine.sqlAccess != null) {
          // READS_SQL_DATA is never written; any other non-null access level is written as its sql
          // text.
          if (methodRoutine.sqlAccess !== RoutineSqlAccess.READS_SQL_DATA) {
            +methodRoutine.sqlAccess!!.sql
          }
        }

        if (!methodRoutine.isExternalAction) {
          +"no external action"
        }
        if (methodRoutine.scratchpadSize > 0) {
          +("scratchpad " + methodRoutine.scratchpadSize)
        }
        if (methodRoutine.isFinalCall) {
          +"final call"
        }

        if (!sql) {
          // default is true only for a deterministic method with no external action, no scratchpad
          // and no final call; for example, deterministic, no external action and scratchpad 100
          // gives false, so isAllowParallel true writes "allow parallel".
          val default = methodRoutine.isDeterministic && !methodRoutine.isExternalAction && methodRoutine.scratchpadSize == 0 && !methodRoutine.isFinalCall
          if (methodRoutine.isAllowParallel != default) {
            +(if (methodRoutine.isAllowParallel) "allow parallel" else "disallow parallel")
          }
          if (methodRoutine.isWithDbInfo) {
            +"dbinfo"
          }
        }

        adapter.unindent()

        // Nothing was written: restore the previous line state
        if (oldBuilderLength == adapter.builder.length) adapter.onNewLine = oldOldOnNewLine
        adapter.startWithNewLine = oldStartWithNewLine

        while (iterator.hasNext()) {
          // noSpace keeps the separator directly after the previous method's text instead of after
          // a space.
          outerAdapter.noSpace()
          outerAdapter.appendSimple(separator)

          // Each later method goes through the same sequence as the first, keeping its saved
          // adapter state in the variables ending in 1.
          methodRoutine = iterator.next()
          adapter.newLine()
          +(if (methodRoutine.isOverriding) "overriding" else "") + "method" + type.context.namingService.catToScript(methodRoutine.name, null, type.style.quotesPriority, ScriptingFun.getForceQuoting(type.context))

          Db2CreateRoutine.produceArguments(adapter,
                                            methodRoutine.arguments.filter { !it.argumentDirection.isReturnOrResult && it.argumentDirection !== ArgumentDirection.SELF },
                                            type, true
                                           )

          val oldStartWithNewLine1 = adapter.startWithNewLine
          adapter.startWithNewLine = true
          val oldOldOnNewLine1 = adapter.onNewLine
          val oldBuilderLength1 = adapter.builder.length

          adapter.newLine()
          adapter.indent()

          val sql1 = StringUtil.equalsIgnoreCase(methodRoutine.language, "sql")

          Db2CreateRoutine.produceReturnArgument(adapter, methodRoutine, type)

          // Language clause
          methodRoutine.language?.let {
            +"language" + it
          }
          if (!sql1 && methodRoutine.parameterStyle != null) {
            +"parameter style" + methodRoutine.parameterStyle!!.sql
          }
          if (methodRoutine.isDeterministic) {
            +"deterministic"
          }


          if (!sql1) {
            if (methodRoutine.isFenced) {
              val prodThreadsafe = java.lang.Boolean.TRUE == StringUtil.equalsIgnoreCase(methodRoutine.language, "java")
              if (methodRoutine.isThreadSafe != prodThreadsafe) {
                +(if (methodRoutine.isThreadSafe) "threadsafe" else "not threadsafe")
              }
            } else {
              +"not fenced"
            }
            if (methodRoutine.nullInputAction != null) {
              +methodRoutine.nullInputAction!!.sql
            }
          }

          if (methodRoutine.sqlAccess != null) {
            if (methodRoutine.sqlAccess !== RoutineSqlAccess.READS_SQL_DATA) {
              +methodRoutine.sqlAccess!!.sql
            }
          }

          if (!methodRoutine.isExternalAction) {
            +"no external action"
          }
          if (methodRoutine.scratchpadSize > 0) {
            +("scratchpad " + methodRoutine.scratchpadSize)
          }
          if (methodRoutine.isFinalCall) {
            +"final call"
          }

          if (!sql1) {
            val default = methodRoutine.isDeterministic && !methodRoutine.isExternalAction && methodRoutine.scratchpadSize == 0 && !methodRoutine.isFinalCall
            if (methodRoutine.isAllowParallel != default) {
              +(if (methodRoutine.isAllowParallel) "allow parallel" else "disallow parallel")
            }
            if (methodRoutine.isWithDbInfo) {
              +"dbinfo"
            }
          }

          adapter.unindent()

          if (oldBuilderLength1 == adapter.builder.length) adapter.onNewLine = oldOldOnNewLine1
          adapter.startWithNewLine = oldStartWithNewLine1

        }
      }
    }
  }

  override fun invoke() = writeMethods()
}
