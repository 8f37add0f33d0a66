/*
 * Builds the Snowflake create-warehouse statement: a header with optional or-replace and
 * if-not-exists, then indented property clauses, each forced onto its own line, written only when
 * they differ from the defaults checked here.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.base.generator.sqlString
import com.intellij.database.dialects.snowflake.model.SFlakeWarehouse

class SFlakeCreateWarehouse(context: ScriptingContext, element: SFlakeWarehouse) : CreateProducerBase<SFlakeWarehouse>(context, element) {
  override fun produceCreate() = newCoding {
    +"create" +
      orReplace() +
      "warehouse" +
      ifNotExists(true) + name(nameScr())
    // The previous onNewLine and builder length are saved so the line-break state can be restored
    // if no clause gets written.
    val prevOnNewLine = onNewLine
    val clauseStart = builder.length
    newLine()
    indent()
    val prevStartOnNewLine = startWithNewLine
    startWithNewLine = true

    element.size?.let { +"warehouse_size =" + it.sqlString }

    // Zero, negative and 600 write nothing; for example, 300 writes "auto_suspend = 300".
    element.autoSuspend.takeIf { it > 0 && it != 600 }?.let { +"auto_suspend = $it" }
    if (!element.isAutoResume) +"auto_resume = false"


    element.comment?.let { +"comment =" + it.sqlString }
    startWithNewLine = prevStartOnNewLine

    unindent()
    // If the builder length has not changed since clauseStart, the earlier onNewLine value is put
    // back.
    if (clauseStart == builder.length) {
      onNewLine = prevOnNewLine
    }
  }

  /**
   * The comment is already written as a clause in produceCreate, so this produces nothing.
   */
  override fun produceComment(exists: Boolean, comment: String?) = Unit
}
