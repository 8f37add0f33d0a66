package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicForeignKey

/** `alter table <t> add [constraint <name>] foreign key (<columns>) references <table> (<columns>)`. */
open class CreateForeignKey<E : BasicForeignKey>(context: ScriptingContext, element: E) : CreateProducerBase<E>(context, element) {
  /** Clauses after the referenced columns. */
  open fun appendProperties() {}

  override fun produceCreate() = newCoding {
    +"alter table" + (element.parent?.currentScopeName() ?: "???") + "add" + element.name?.let { "constraint " + nameScr() } +
    "foreign key (" - element.colNames.joined { +quote(it, false) } - ")" + "references" +
    orError(name(element.refTableRefInfo), "no referenced table") + "(" - element.refColNames.joined { +quote(it, false) } - ")"
    appendProperties()
  }
}
