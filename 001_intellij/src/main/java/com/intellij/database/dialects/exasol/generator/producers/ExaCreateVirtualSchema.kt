/*
 * Produces an Exasol CREATE VIRTUAL SCHEMA statement that names the adapter taken from the
 * element's adapter reference. The statement optionally ends with a WITH block of name = value
 * properties, and a schema comment statement is produced as well.
 */
package com.intellij.database.dialects.exasol.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.exasol.model.ExaVirtualSchema

/**
 * Producer class for CREATE VIRTUAL SCHEMA statements
 */
internal class ExaCreateVirtualSchema(context: ScriptingContext, element: ExaVirtualSchema):
  CreateProducerBase<ExaVirtualSchema>(context, element) {

  override fun produceCreate() {
    newCoding {
      +"create virtual schema" + ifNotExists() + nameScr()
      +"using" + name(element.adapterRefInfo)
      val props = element.properties
      // The WITH keyword and its block are written only when at least one property exists. An
      // empty collection leaves just the CREATE ... USING part.
      if (props.isNotEmpty()) {
        +"with"
        indenting {
          withNewLines {
            // Each property goes on its own indented line, with its value rendered through
            // getSqlString.
            props.forEach {
              +it.name + "=" + getSqlString(it.value)
            }
          }
        }
      }
    }
  }

  override fun produceComment(exists: Boolean, comment: String?) {
    commentStatement("schema", comment)
  }
}
