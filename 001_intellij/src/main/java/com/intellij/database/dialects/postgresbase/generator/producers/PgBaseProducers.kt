package com.intellij.database.dialects.postgresbase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterTableColumn
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicTableColumn

/** A producer of an object with an owner: the word for its kind in `alter <kind> ... owner to`. */
interface PgBaseOwnerAwareProducer {
  val objectType: String
  val ownerObjectType: String get() = objectType
}

open class PgBaseAlterTableColumn<E : BasicTableColumn>(context: ScriptingContext, elements: ElementAlteration<out E>) :
  AlterTableColumn<E>(context, elements)

/** `create database <name>` and its options. */
open class PgBaseCreateDatabase<E : BasicElement>(context: ScriptingContext, element: E) : CreateProducerBase<E>(context, element) {
  override fun produceCreate() = newCoding {
    +createStatementPrefix + "database" + nameScr()
    appendOptions()
    appendOwnerOption()
  }

  open fun appendOptions() {}

  open fun appendOwnerOption() {}
}
