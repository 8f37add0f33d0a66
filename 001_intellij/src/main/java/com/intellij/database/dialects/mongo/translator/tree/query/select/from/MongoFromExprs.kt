/*
 * FROM-clause nodes: single named sources (a collection or a sub-select) and left-nested joins of
 * a source onto one aliased collection.
 */
package com.intellij.database.dialects.mongo.translator.tree.query.select.from

import com.intellij.database.dialects.mongo.translator.MongoColumnReference
import com.intellij.database.dialects.mongo.translator.tree.IMongoNode
import com.intellij.database.dialects.mongo.translator.tree.MongoIdentifier
import com.intellij.database.dialects.mongo.translator.tree.MongoTableReference
import com.intellij.database.dialects.mongo.translator.tree.query.select.MongoSelect

interface IMongoFromExpr : IMongoNode

/** A single source of documents: a collection or a sub-select, under a name. */
interface IMongoAtomFromExpr : IMongoFromExpr {
  fun nameIdentifier(): MongoIdentifier
}

class MongoAliasedTableReference(val table: MongoTableReference, val alias: MongoIdentifier?) : IMongoAtomFromExpr {
  /**
   * The alias wins: `users AS u` is named u, while an unaliased reference takes the table's own
   * name identifier.
   */
  override fun nameIdentifier(): MongoIdentifier = alias ?: table.nameIdentifier()
  fun tableNameIdentifier(): MongoIdentifier = table.tableIdentifier
}

class MongoAliasedSelect(val select: MongoSelect, val alias: MongoIdentifier) : IMongoAtomFromExpr {
  override fun nameIdentifier(): MongoIdentifier = alias
}

class MongoJoinCondition(val localColumn: MongoColumnReference, val foreignColumn: MongoColumnReference) : IMongoNode

/**
 * Any from-expression may sit on the local side, so joins chain to the left. The foreign side is
 * always one aliased table, matched through one local/foreign column pair, and
 * isInnerInsteadOfLeft false means a left join.
 */
class MongoJoin(val localFromExpr: IMongoFromExpr, val foreignTableFromExpr: MongoAliasedTableReference, val condition: MongoJoinCondition,
                val isInnerInsteadOfLeft: Boolean) : IMongoFromExpr
