/*
 * Writes `alter table <t> drop constraint` with the ifExists() output, the quoted name and
 * `cascade` when the DROP_CASCADE option is on. The table is the key's likeTable, written as `???`
 * when it is null.
 */
package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicForeignKey
import com.intellij.database.script.generator.ScriptingOptionStatic

/** `alter table <t> drop constraint <name>`. */
open class DropForeignKey<E : BasicForeignKey>(context: ScriptingContext, element: E) : DropProducerBase<E>(context, element) {
  /** `alter table <t>` in the statement being written. */
  fun alterTable(table: BasicElement?): ScriptingContext.NewCodingAdapter = sqlClause { +"alter table" + (table?.currentScopeName() ?: "???") }

  /**
   * Returns null rather than "restrict" when the option is off.
   */
  fun restrictCascade(): String? = if (options[ScriptingOptionStatic.DROP_CASCADE]) "cascade" else null

  override fun produceDrop() = newCoding {
    alterTable(element.likeTable) + "drop constraint" + ifExists() + nameScr() + restrictCascade()
  }
}
