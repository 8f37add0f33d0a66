/*
 * Builds Vertica CREATE SCHEMA with an IF NOT EXISTS clause from ifNotExists, an optional
 * AUTHORIZATION clause, and DEFAULT INCLUDE PRIVILEGES when privileges are inherited; comments use
 * the generic schema statement.
 */
package com.intellij.database.dialects.vertica.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateSchema
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.vertica.model.VertSchema

class VertCreateSchema(
  context: ScriptingContext,
  element: VertSchema,
) : CreateSchema<VertSchema>(context, element) {
  override fun produceCreate() = newCoding {
    +"create schema" + ifNotExists() + fqName()
    // The AUTHORIZATION clause is omitted when no owner reference is known.
    element.ownerRefInfo?.let {
      +"authorization" + name(it)
    }
    if (element.isInheritPrivileges) +"default include privileges"
  }

  override fun produceComment(exists: Boolean, comment: String?) {
    commentStatement("schema", comment)
  }
}
