/*
 * Writes `create schema` (or `create or replace schema` when context.orReplace is set) with the
 * qualified name, and writes a schema's comment through commentStatement.
 */
package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicElement

/** `create schema <name>`; dialects add their clauses. */
open class CreateSchema<E : BasicElement>(context: ScriptingContext, element: E) : CreateProducerBase<E>(context, element) {
  override fun produceCreate() = newCoding {
    +createStatementPrefix + "schema" + ifNotExists() + fqName()
  }

  /**
   * Passes the fixed kind "schema" and does not use exists.
   */
  override fun produceComment(exists: Boolean, comment: String?) = commentStatement("schema", comment)
}
