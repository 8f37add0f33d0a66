/*
 * Renders aggregation-form expression trees back to SQL text. Each node joins the text of its
 * children with its operator's SQL word, passing the aloneTable and raw flags down unchanged, so
 * every column in one tree is qualified the same way. isAggregate rolls up the same way: a node is
 * aggregate as soon as one of its operands is.
 */
package com.intellij.database.dialects.mongo.translator.tree.expression.hard

import com.intellij.database.dialects.mongo.translator.tree.expression.MongoComparisonInOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoComparisonRegexOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.function.MongoList
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoStringLiteral
import com.intellij.database.dialects.mongo.translator.tree.expression.operatorText
import com.intellij.database.dialects.mongo.translator.tree.query.select.IMongoSelectTarget

/** An expression written in the aggregation form (`{$op: [a, b]}`). */
interface IMongoHardExpr : IMongoSelectTarget {
  /** The expression as SQL text; columns carry their table when more than one table is in scope (or when [raw]). */
  fun exprText(aloneTable: Boolean, raw: Boolean = false): String
}

/**
 * Example: subject column a, range constants 1 and 5, and isNot true give `a NOT BETWEEN 1 AND 5`
 * when the column renders as `a`. The range ends are written in the order given.
 */
class MongoHardBetweenExpr(val subjectExpr: IMongoHardExpr, val leftRangeExpr: IMongoHardExpr, val rightRangeExpr: IMongoHardExpr, val isNot: Boolean) : IMongoHardExpr {
  override val isAggregate get() = subjectExpr.isAggregate || leftRangeExpr.isAggregate || rightRangeExpr.isAggregate
  override fun exprText(aloneTable: Boolean, raw: Boolean) =
    subjectExpr.exprText(aloneTable, raw) + (if (isNot) " NOT" else "") + " BETWEEN " + leftRangeExpr.exprText(aloneTable, raw) + " AND " + rightRangeExpr.exprText(aloneTable, raw)
}

class MongoHardBinaryExpr(val leftExpr: IMongoHardExpr, val operator: MongoOperator, val rightExpr: IMongoHardExpr) : IMongoHardExpr {
  override val isAggregate get() = leftExpr.isAggregate || rightExpr.isAggregate
  override fun exprText(aloneTable: Boolean, raw: Boolean) = leftExpr.exprText(aloneTable, raw) + " " + operatorText(operator) + " " + rightExpr.exprText(aloneTable, raw)
}

/**
 * The right side is rendered by the list itself, so its brackets and separators come from
 * MongoList, while operator.sql supplies the keyword between the two sides.
 */
class MongoHardInExpr(val leftExpr: IMongoHardExpr, val operator: MongoComparisonInOperator, val rightExprs: MongoList) : IMongoHardExpr {
  override val isAggregate get() = leftExpr.isAggregate || rightExprs.isAggregate
  override fun exprText(aloneTable: Boolean, raw: Boolean) = leftExpr.exprText(aloneTable, raw) + " " + operator.sql + " " + rightExprs.exprText(aloneTable, raw)
}

/**
 * The pattern is written as its stored text, quotes included, so the scope flags never reach it.
 * Only the subject decides isAggregate.
 */
class MongoHardRegexExpr(val expr: IMongoHardExpr, val operator: MongoComparisonRegexOperator, val pattern: MongoStringLiteral) : IMongoHardExpr {
  override val isAggregate get() = expr.isAggregate
  override fun exprText(aloneTable: Boolean, raw: Boolean) = expr.exprText(aloneTable, raw) + " " + operator.sql + " " + pattern.text
}

/**
 * Operator text and operand are separated by one space, unlike the literal unary form, which
 * writes them together.
 */
class MongoHardUnaryExpr(val operator: MongoOperator, val expr: IMongoHardExpr) : IMongoHardExpr {
  override val isAggregate get() = expr.isAggregate
  override fun exprText(aloneTable: Boolean, raw: Boolean) = operatorText(operator) + " " + expr.exprText(aloneTable, raw)
}
