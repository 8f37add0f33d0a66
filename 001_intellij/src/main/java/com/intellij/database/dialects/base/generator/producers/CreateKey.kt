package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicKey

/** `alter table <t> add [constraint <name>] primary key|unique (<columns>)`. */
open class CreateKey<E : BasicKey>(context: ScriptingContext, element: E) : CreateProducerBase<E>(context, element) {
  /** Clauses after the column list. */
  open fun appendProperties() {}

  override fun produceCreate() = newCoding {
    +"alter table" + (element.parent?.currentScopeName() ?: "???") + "add" + element.name?.let { "constraint " + nameScr() } +
    (if (element.isPrimary) "primary key" else "unique") + "(" - element.colNames.joined { +quote(it, false) } - ")"
    appendProperties()
  }
}
