package com.intellij.database.dialects.mongo.translator

import com.intellij.database.dialects.mongo.translator.tree.MongoIdentifier
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.IMongoHardExpr

/** A field of a collection; [columnIdentifier] may be a dotted path, [tableIdentifier] the collection (or its alias) that qualifies it. */
class MongoColumnReference(val columnIdentifier: MongoIdentifier, val tableIdentifier: MongoIdentifier? = null) : IMongoHardExpr {
  /** The name the field gets in a result: the last part of its path. */
  val fieldIdentifier: MongoIdentifier get() = MongoIdentifier(columnIdentifier.name.substringAfterLast('.'))
  val isQualified: Boolean get() = tableIdentifier != null
  override val isAggregate: Boolean get() = false

  override fun exprText(aloneTable: Boolean, raw: Boolean): String =
    if (tableIdentifier != null && (!aloneTable || raw)) tableIdentifier.name + "." + columnIdentifier.name else columnIdentifier.name
}
