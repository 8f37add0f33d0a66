/*
 * Produces Vertica CREATE TABLE scripts that turn the header into a flex-table header for flex
 * tables and treat their built-in service columns as already present. Comments use the generic
 * table comment statement.
 */
package com.intellij.database.dialects.vertica.generator.producers

import com.intellij.database.dialects.base.generator.BaseCreateGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateTable
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.vertica.model.VertTable
import com.intellij.database.model.basic.BasicTableOrViewColumn

class VertCreateTable(
  context: ScriptingContext,
  element: VertTable,
) : CreateTable<VertTable>(context, element) {
  override fun ScriptingContext.NewCodingAdapter.produceHeader() {
    +header()?.let { if (element.isFlex) it.replace("table", "flex table") else it }
  }

  /**
   * Flex tables always produce their children, even when the base class would not.
   */
  override fun shouldProduceChildren() = element.isFlex || super.shouldProduceChildren()

  override fun produceComment(exists: Boolean, comment: String?) {
    commentStatement("table", comment)
  }

  override fun registerColumn(generator: BaseCreateGenerator, column: BasicTableOrViewColumn, root: Operation): Operation? {
    // provided ends up true only for __identity__ or __raw__ in a flex table, and every other
    // registered column gets false.
    return super.registerColumn(generator, column, root)?.also {
      // flex tables have these service columns on their own
      it.provided = element.isFlex && column.name.let { name -> name == "__identity__" || name == "__raw__" }
    }
  }
}
