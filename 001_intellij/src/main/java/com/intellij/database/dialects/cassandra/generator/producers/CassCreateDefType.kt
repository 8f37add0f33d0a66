/*
 * Generates a Cassandra CREATE TYPE statement whose field list is filled in by the producers of
 * the type's attributes, nested under the type's own operation.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.BaseCreateGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.cassandra.model.CassDefType
import com.intellij.database.script.generator.ScriptLocus

/**
 * The producer for the define type (`create type`)
 */
internal class CassCreateDefType(context: ScriptingContext, element: CassDefType) : CreateProducerBase<CassDefType>(context, element) {
  override fun register(generator: BaseCreateGenerator, root: Operation): Operation {
    val result = super.register(generator, root)
    // Each attribute is prepared with the type's operation as its parent, so its output belongs to
    // this statement.
    element.attributes.forEach { attr ->
      generator.prepareElement(attr, result)
    }
    return result
  }

  override fun produceCreate() = newCoding {
    +"create type" + this@CassCreateDefType.ifNotExists() + fqName() + "("
    newLine()
    // In the IN_TABLE locus, CassCreateDefTypeAttribute writes only the bare quoted name and type
    // of each field.
    coding(ScriptLocus.IN_TABLE, true) {
      processOperationsNoDeps {
        it.producer.produce()
        noNewLine()
        -","
        newLine()
      }

      // Every attribute line ends with a comma, so the comma on the last line is removed. For
      // example, fields a and b end up as "a," and "b" before the closing parenthesis.
      builder.removeSuffixFromTheLastLine(',')
    }

    +")"
  }

  override fun canComment() = UNSUPPORTED
}
