/*
 * Builds a MongoTableReference from an SQL reference expression, with an optional database
 * identifier and a table identifier. The table identifier is either set directly or composed from
 * name parts collected one at a time. build prefers the explicit table identifier. Without it, the
 * parts are combined. With neither, build throws a PSI structure exception.
 */
package com.intellij.database.dialects.mongo.translator.tree_creator.builder

import com.intellij.database.dialects.mongo.translator.MongoToDatabaseScriptTranslator
import com.intellij.database.dialects.mongo.translator.tree.MongoIdentifier
import com.intellij.database.dialects.mongo.translator.tree.MongoTableReference
import com.intellij.sql.psi.SqlElement
import com.intellij.sql.psi.SqlReferenceExpression

class MongoTableReferenceBuilder(
  val o: SqlReferenceExpression,
  val root: SqlElement,
) : IMongoTableReferenceBuilder {
  private var tableIdentifier: MongoIdentifier? = null
  private var dbIdentifier: MongoIdentifier? = null
  private var identifiers: MutableList<MongoIdentifier> = mutableListOf()


  override fun build(): MongoTableReference {
    // Without an explicit table identifier, the collected identifiers are joined in reverse order
    if (tableIdentifier == null && identifiers.isNotEmpty()) {
      // Example: parts added as "c", then "b", then "a" give the table name "a.b.c". The result is
      // stored in tableIdentifier, so a later build reuses it and ignores parts added afterwards.
      tableIdentifier = MongoIdentifier(identifiers.reversed().joinToString(".") { it.name })
    }
    // dbIdentifier is passed through as it is, null when it was never set.
    return MongoTableReference(tableIdentifier ?: throw MongoToDatabaseScriptTranslator.createTranslationPSIStructureException(o, root), dbIdentifier)
  }

  override fun dbIdentifier(v: MongoIdentifier): MongoTableReferenceBuilder = apply {
    dbIdentifier = v
  }

  override fun tableIdentifier(v: MongoIdentifier): MongoTableReferenceBuilder = apply {
    tableIdentifier = v
  }

  /**
   * Parts accumulate in call order, and duplicates are kept.
   */
  override fun identifier(v: MongoIdentifier): MongoTableReferenceBuilder = apply {
    identifiers.add(v)
  }
}
