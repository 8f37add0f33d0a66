/*
 * Builds the Snowflake CREATE statement for a routine, taking the function path or the procedure
 * path depending on the routine kind. Both paths write a header of create, optional or replace,
 * the name and a parenthesised argument list. They then write an indented block of returns,
 * language, options, comment and "as", followed by the body placed between delimiters chosen from
 * the source text. The SECURE property is treated as conditional and is creatable only for
 * functions, and comments are emitted only inside the create statement.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateRoutine
import com.intellij.database.dialects.base.generator.producers.extractContentOrCompact
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.base.generator.producers.sourceOrCompact
import com.intellij.database.dialects.snowflake.model.SFlakeRoutine
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities
import com.intellij.database.types.DasTypeSystemBase

class SFlakeCreateRoutine(context: ScriptingContext, element: SFlakeRoutine) : CreateRoutine<SFlakeRoutine>(context, element) {
    override fun produceCreate() {
        if (element.routineKind == DasRoutine.Kind.FUNCTION) {
            produceCreateFunction()
        }
        else {
            produceCreateProcedure()
        }
    }

    /**
     * SECURE is reported as supported only when the routine is a function; every other property
     * uses the base class rule.
     */
    override fun canCreateWith(prop: BasicMetaId): ScriptingCapabilities.VersionedCapability<Boolean> {
        return when (prop) {
            SFlakeRoutine.SECURE -> if (element.routineKind == DasRoutine.Kind.FUNCTION) SUPPORTED else UNSUPPORTED
            else -> super.canCreateWith(prop)
        }
    }

    /**
     * SECURE counts as conditional in addition to whatever the base class already treats as
     * conditional.
     */
    override fun isConditional(id: BasicMetaId): Boolean {
        return id == SFlakeRoutine.SECURE || super.isConditional(id)
    }

    private fun produceCreateProcedure() {
        newCoding {
            val args = element.arguments.jbi().filter { SFlakeCreateRoutineProduceCreateProcedureArgsClosure1x1(it) }
            +"create" + orReplace() + "procedure" + SFlakeCreateRoutineProduceCreateProcedureLambdaInlinedNameClosure6x1(fqName(), this) - "(" -
              SFlakeCreateRoutineProduceCreateProcedureLambdaInlinedJoinedDefaultClosure6x1(args, this, ",", this, this@SFlakeCreateRoutine) - ")"
            val src = extractContentOrCompact(element)
            // The delimiter is worked out from the extracted source text, which is null when
            // nothing could be extracted.
            val delim = thinkOutFunDelimiter(src?.text)
            withNewLines(true) {
                indenting {
                    val returnArgument = element.returnArgument
                    // When there is no return argument, the type falls back to UNKNOWN, so the
                    // "returns" clause is still written.
                    val returnType = returnArgument?.dasType ?: DasTypeSystemBase.UNKNOWN
                    +"returns" + script(returnType)
                    +"language" + (element.language_2 ?: "javascript")
                    // "strict" is added only when the routine is not called on null input.
                    if (!element.isCalledOnNull) {
                        +"strict"
                    }

                    if (element.isImmutable) {
                        +"immutable"
                    }
                    val comment = element.comment
                    if (comment != null) {
                        +("comment = " + getSqlString(comment))
                    }
                    // "execute as caller" is written only when the routine does not execute as
                    // owner; otherwise no clause appears.
                    if (!element.isExecuteAsOwner) {
                        +"execute as caller"
                    }

                    +"as" + delim
                }
            }
            -{
                sourceOrCompact(element)
            } - delim
        }
    }

    private fun produceCreateFunction() {
        newCoding {
            // Return and result arguments are left out of the parameter list because the return
            // type is written separately in the "returns" clause.
            val args = element.arguments.jbi().filter { !it.argumentDirection.isReturnOrResult }


            +"create" + orReplace() +
            (if (element.isSecure) "secure" else null) + "function" +
            SFlakeCreateRoutineProduceCreateFunctionLambdaInlinedNameClosure16x1(fqName(), this) - "(" -
            args.joined {
                // An argument with no name is written as its type alone, with no quoted name in
                // front of it.
                if (it.realName == null) {
                    +script(it.dasType)
                }
                else {
                    +SFlakeCreateRoutineProduceCreateFunctionLambdaLambdaInlinedScrClosure16x9x1(quote(it), this) + script(it.dasType)
                }
            } - ")"
            // The function path reads the source content directly rather than calling
            // extractContentOrCompact, as the procedure path does.
            val src = element.sourceText?.content
            val delim = thinkOutFunDelimiter(src?.text)
            withNewLines(true) {
                indenting {
                    val returnArgument = element.returnArgument
                    val returnType = returnArgument?.dasType ?: DasTypeSystemBase.UNKNOWN
                    +"returns" + script(returnType)

                    // SQL is left out in any letter case, so "SQL" writes nothing, while a value
                    // such as "python" writes "language python".
                    element.language_2?.let {
                        if (!it.equals("sql", ignoreCase = true)) {
                            +"language" + it
                        }
                    }

                    if (element.isImmutable) {
                        +"immutable"
                    }
                    val comment = element.comment
                    if (comment != null) {
                        +("comment = " + getSqlString(comment))
                    }
                    +"as" + delim
                }
            }
            -{
                // The body goes between the delimiter that follows "as" and the matching closing
                // delimiter.
                sourceOrCompact(element)
            } - delim
        }
    }


    /**
     * Left empty because the comment is already written inside the create statement, so a separate
     * comment statement would repeat it.
     */
    override fun produceComment(exists: Boolean, comment: String?) {
        // comments are emitted as part of the create statement
    }
}
