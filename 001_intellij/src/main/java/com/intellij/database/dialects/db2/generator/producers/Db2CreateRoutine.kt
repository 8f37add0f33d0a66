/*
 * Writes Db2 create statements for routines and methods. Source text from the model is used as it
 * is when present. Otherwise a head is built from the model: the kind, the qualified name, the
 * argument list, the returns clause and the language. The companion's helpers take the coding
 * adapter as a parameter, so other producers can write argument lists and returns clauses the same
 * way.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateRoutine
import com.intellij.database.dialects.base.generator.producers.sourceOr
import com.intellij.database.dialects.db2.model.Db2LikeRoutine
import com.intellij.database.model.ArgumentDirection
import com.intellij.database.model.basic.BasicArgument

/** The routine's source, else its head written from the model. */
class Db2CreateRoutine(context: ScriptingContext, element: Db2LikeRoutine) : CreateRoutine<Db2LikeRoutine>(context, element) {
  override fun produceCreate() = newCoding {
    sourceOr(element) {
      +createStatementPrefix + routineKindName(element) + fqName()
      // Return and result arguments are left out of the list because produceReturnArgument writes
      // them as the returns clause. Passing false keeps each non-IN argument's direction word.
      produceArguments(this, element.arguments.filter { !it.argumentDirection.isReturnOrResult }, this@Db2CreateRoutine, false)
      indenting {
        withNewLines(true) {
          produceReturnArgument(this, element, this@Db2CreateRoutine)
          // The language clause is written only when the routine has a language.
          element.language?.let { +"language" + it }
          newLine()
          // No body is written from the model, so the head ends in an error about the missing
          // body.
          error("no routine body")
        }
      }
    }
  }

  /**
   * The comment targets the routine by its qualified name.
   */
  override fun produceComment(exists: Boolean, comment: String?) = produceComment(element, fqName(), comment)

  companion object {
    /** `(a type, out b type)`; a method's arguments go without their direction. */
    fun produceArguments(adapter: ScriptingContext.NewCodingAdapter, args: Iterable<BasicArgument>, producer: ElementProducer<*>, method: Boolean) =
      with(adapter) {
        -"(" - args.joined { arg ->
          if (!method && arg.argumentDirection != ArgumentDirection.IN) +arg.argumentDirection.name.lowercase()
          +quote(arg) + script(arg.dasType)
        } - ")"
      }

    fun produceReturnArgument(adapter: ScriptingContext.NewCodingAdapter, routine: Db2LikeRoutine, producer: ElementProducer<*>) =
      with(adapter) {
        // A routine without a return argument writes nothing here.
        routine.returnArgument?.let { +"returns" + script(it.dasType) }
      }
  }
}
