/*
 * Produces the Snowflake ALTER TABLE ... DROP for a foreign key on its owning table, with an
 * optional IF EXISTS. It ends with the restrict/cascade option.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.DropForeignKey
import com.intellij.database.dialects.snowflake.model.SFlakeForeignKey

class SFlakeDropForeignKey: DropForeignKey<SFlakeForeignKey> {
  constructor(context: ScriptingContext, element: SFlakeForeignKey) : super(context, element)

  override fun produceDrop() = newCoding {
    alterTable(element.likeTable) + ifExists() + "drop"
    // A null or empty key name yields null, so the key is identified by its quoted column list
    // instead of by constraint name.
    when (val fkName = nameScr().takeIf { !element.name.isNullOrEmpty() }) {
      null -> {
        val colNames: List<String> = element.colNames
        this + "foreign key (" - joined(colNames) { +quote(it, false) } - ")"
      }

      else -> this + "constraint" + name(fkName)
    }
    this + restrictCascade()
  }
}
