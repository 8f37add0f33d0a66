/*
 * Adds the constant branch of the expression tree: lists, dicts and constructor calls, whose
 * isAggregate is fixed at false.
 */
package com.intellij.database.dialects.mongo.translator.tree.expression.literal

import com.intellij.database.dialects.mongo.translator.tree.IMongoNode
import com.intellij.database.dialects.mongo.translator.tree.MongoIdentifier
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoConstructorOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.function.MongoDict
import com.intellij.database.dialects.mongo.translator.tree.expression.function.MongoList
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.IMongoHardExpr

/** A constant: its text does not depend on the tables in scope. */
interface IMongoLiteralExpr : IMongoHardExpr {
  override val isAggregate: Boolean get() = false
}

/**
 * MongoList and IMongoLiteralExpr both bring an isAggregate, so it is restated here as false.
 */
class MongoLiteralList(items: List<IMongoLiteralExpr>) : MongoList(items), IMongoLiteralExpr {
  override val isAggregate get() = false
}

class MongoLiteralDict(entries: Map<MongoIdentifier, IMongoLiteralExpr>) : MongoDict(entries), IMongoLiteralExpr {
  override val isAggregate get() = false
}

class MongoConstructorArgumentList(val arguments: List<IMongoHardExpr>) : IMongoNode

class MongoLiteralConstructed(val withNew: Boolean, val operator: MongoConstructorOperator, val callableIdentifier: MongoIdentifier,
                              val argumentList: MongoConstructorArgumentList) : IMongoLiteralExpr {
  /**
   * Writes the callable's name followed by its arguments in parentheses, separated by commas: name
   * D with arguments 1 and 2 gives `D(1, 2)`. Neither withNew nor operator adds anything to the
   * text.
   */
  override fun exprText(aloneTable: Boolean, raw: Boolean) =
    callableIdentifier.name + argumentList.arguments.joinToString(", ", "(", ")") { it.exprText(aloneTable, raw) }
}
