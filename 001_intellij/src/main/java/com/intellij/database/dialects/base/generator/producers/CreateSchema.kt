package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicSchema

open class CreateSchema<E : BasicSchema>(context: ScriptingContext, element: E) : CreateProducerBase<E>(context, element) {
  override fun produceCreate() = newCoding { +createStatementPrefix + "schema" + ifNotExists() + fqName() }
}
