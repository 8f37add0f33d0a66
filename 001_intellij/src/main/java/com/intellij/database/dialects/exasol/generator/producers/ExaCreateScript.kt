/*
 * Builds the Exasol CREATE statement for a script element and registers the script's child
 * elements under the same operation. The statement form depends on the script type: adapter,
 * scalar UDF with typed parameters and a return type, or any other type as a script returning a
 * table. The body is wrapped in sourceOr, so the text built here is one of two possible outputs.
 * The comment is produced as a separate statement.
 */
package com.intellij.database.dialects.exasol.generator.producers

import com.intellij.database.dialects.base.generator.BaseCreateGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.base.generator.producers.sourceOr
import com.intellij.database.dialects.exasol.model.ExaScript
import com.intellij.database.dialects.exasol.model.properties.ExaScriptType
import com.intellij.database.model.properties.CompositeText

class ExaCreateScript(context: ScriptingContext, element: ExaScript) : CreateProducerBase<ExaScript>(context, element) {

  override fun register(generator: BaseCreateGenerator, root: Operation): Operation {
    val result = super.register(generator, root)
    // Children are prepared with this script's operation as their parent.
    element.children.forEach { generator.prepareElement(it, result) }
    return result
  }

  override fun produceCreate() {
    newCoding {
      // return/result arguments are not part of the parameter list
      val arguments = element.arguments.filter { !it.argumentDirection.isReturnOrResult }
      sourceOr(element) {
        when (element.scriptType) {
          ExaScriptType.ADAPTER -> +"create" + orReplace() + "adapter script" + fqName()
          ExaScriptType.UDF -> {
            +"create" + orReplace() + "scalar script" + fqName()
            // A UDF gets typed parameters; when there is no return argument, the text "no return
            // type" goes in its place.
            this - "(" - arguments.joined { -quote(it) + script(it.dasType) } - ") returns" +
              orError(scriptN(element.returnArgument?.dasType), "no return type")
          }
          else -> +"create" + orReplace() + "script" + fqName() - "(" - arguments.joined { -quote(it) } - ") returns table"
        }
      }
      newLine()
      // Written after newLine, so the closing slash delimiter stands on its own line.
      appendSimple("/", CompositeText.Kind.SQL_DELIMITER)
    }
  }

  override fun produceComment(exists: Boolean, comment: String?) {
    commentStatement("script", comment)
  }
}
