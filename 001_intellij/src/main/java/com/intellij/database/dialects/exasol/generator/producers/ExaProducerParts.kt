package com.intellij.database.dialects.exasol.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterProducerBase
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.DropProducerBase
import com.intellij.database.dialects.base.generator.producers.equalOrMissingContent
import com.intellij.database.dialects.base.generator.producers.orReplaceScript
import com.intellij.database.dialects.exasol.model.ExaIndex

/** `create or replace` of the altered routine or script. */
internal fun exaCreateOrReplace(producer: AlterProducerBase<*>) = producer.orReplaceScript()

/** Whether the old and new script have the same body, or one has none. */
internal fun equalOrMissingScriptBody(producer: AlterProducerBase<*>): Boolean = equalOrMissingContent(producer, producer.element, producer.to)

/** `enforce global|local index on <table>(<columns>)`. */
internal class ExaCreateIndex(context: ScriptingContext, element: ExaIndex) : CreateProducerBase<ExaIndex>(context, element) {
  override fun produceCreate() = newCoding {
    +"enforce"
    appendIndexIdentity()
  }
}

internal class ExaDropIndex(context: ScriptingContext, element: ExaIndex) : DropProducerBase<ExaIndex>(context, element) {
  override fun produceDrop() = newCoding {
    +"drop"
    appendIndexIdentity()
  }
}
