/*
 * Writes `create database` with the ifNotExists() output and the quoted name, starting with
 * `create or replace` when context.orReplace is set.
 */
package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicDatabase

open class CreateDatabase<E : BasicDatabase>(context: ScriptingContext, element: E) : CreateProducerBase<E>(context, element) {
  override fun produceCreate() = newCoding { +createStatementPrefix + "database" + ifNotExists() + nameScr() }
}
