/*
 * Renders the function calls, argument lists, lists and dictionaries of the MongoDB query tree as
 * text. Each node's exprText or argumentsText passes aloneTable and raw unchanged to its children,
 * so a nested column reference is formatted the same way as one at the top.
 */
package com.intellij.database.dialects.mongo.translator.tree.expression.function

import com.intellij.database.dialects.mongo.translator.tree.IMongoNode
import com.intellij.database.dialects.mongo.translator.tree.MongoIdentifier
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoFunctionOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.IMongoHardExpr

interface IMongoFunction : IMongoHardExpr

interface IMongoArgumentList : IMongoNode {
  fun argumentsText(aloneTable: Boolean, raw: Boolean): String
}

class MongoSimpleArgumentList(val arguments: List<IMongoHardExpr>) : IMongoArgumentList {
  /**
   * Arguments are joined by a comma and a space; with no arguments the text is empty, so the call
   * prints as name().
   */
  override fun argumentsText(aloneTable: Boolean, raw: Boolean) = arguments.joinToString(", ") { it.exprText(aloneTable, raw) }
}

class MongoNamedArgument(val identifier: MongoIdentifier, val expr: IMongoHardExpr) : IMongoNode

class MongoNamedArgumentList(val arguments: List<MongoNamedArgument>) : IMongoArgumentList {
  /**
   * Each argument prints as name => value, e.g. x => 1.
   */
  override fun argumentsText(aloneTable: Boolean, raw: Boolean) = arguments.joinToString(", ") { it.identifier.name + " => " + it.expr.exprText(aloneTable, raw) }
}

class MongoFunction(override val isAggregate: Boolean, val operator: MongoFunctionOperator, val callableIdentifier: MongoIdentifier, val argumentList: IMongoArgumentList) :
  IMongoFunction {
  /**
   * The printed name comes from callableIdentifier, not from operator.
   */
  override fun exprText(aloneTable: Boolean, raw: Boolean) = callableIdentifier.name + "(" + argumentList.argumentsText(aloneTable, raw) + ")"
}

open class MongoList(items: List<IMongoHardExpr>) : IMongoHardExpr, List<IMongoHardExpr> by items {
  /**
   * A list is aggregate when any of its items is; an empty list is not.
   */
  override val isAggregate get() = any { it.isAggregate }
  /**
   * Items go in parentheses, e.g. (1, 2); an empty list gives ().
   */
  override fun exprText(aloneTable: Boolean, raw: Boolean) = joinToString(", ", "(", ")") { it.exprText(aloneTable, raw) }
}

open class MongoDict(entries: Map<MongoIdentifier, IMongoHardExpr>) : IMongoHardExpr, Map<MongoIdentifier, IMongoHardExpr> by entries {
  override val isAggregate get() = values.any { it.isAggregate }
  /**
   * Entries print as key: value inside braces, in the iteration order of the delegated map.
   */
  override fun exprText(aloneTable: Boolean, raw: Boolean) = entries.joinToString(", ", "{", "}") { it.key.name + ": " + it.value.exprText(aloneTable, raw) }
}
