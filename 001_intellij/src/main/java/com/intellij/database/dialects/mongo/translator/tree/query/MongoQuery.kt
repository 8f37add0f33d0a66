/*
 * Holds the query root type and the WHERE, LIMIT and OFFSET clause nodes, each of which wraps the
 * expression or constant that a query reads from it.
 */
package com.intellij.database.dialects.mongo.translator.tree.query

import com.intellij.database.dialects.mongo.translator.tree.IMongoNode
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.IMongoHardExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.IMongoLiteralExpr

interface IMongoQuery : IMongoNode

class MongoWhere(val expr: IMongoHardExpr) : IMongoNode
/**
 * The limit is a literal, so its text never depends on the tables in scope.
 */
class MongoLimit(val literal: IMongoLiteralExpr) : IMongoNode
class MongoOffset(val literal: IMongoLiteralExpr) : IMongoNode
