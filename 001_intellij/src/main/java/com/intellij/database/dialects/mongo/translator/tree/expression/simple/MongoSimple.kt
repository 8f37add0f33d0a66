/*
 * Query-form comparisons of a column against constants. Each can rebuild itself as the equivalent
 * aggregation-form node with toHard, and exprText converts first and then delegates, so the
 * aggregation form is what renders. Logical combinations convert both sides recursively, so a
 * nested query-form tree becomes a nested hard tree.
 */
package com.intellij.database.dialects.mongo.translator.tree.expression.simple

import com.intellij.database.dialects.mongo.translator.MongoColumnReference
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoComparisonBinaryOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoComparisonInOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoComparisonRegexOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.MongoLogicalBinaryOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.*
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.IMongoLiteralExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.MongoLiteralList
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive.MongoStringLiteral

/** An expression of a field against values, written in the query form (`{field: {$op: value}}`). */
interface IMongoSimpleExpr : IMongoHardExpr {
  /** The same expression in the aggregation form. */
  fun toHard(): IMongoHardExpr
  /**
   * Never aggregate: the operands are columns and constants, and a logical node combines only
   * query-form operands.
   */
  override val isAggregate: Boolean get() = false
  /**
   * A new hard tree is built on each call; nothing is cached.
   */
  override fun exprText(aloneTable: Boolean, raw: Boolean) = toHard().exprText(aloneTable, raw)
}

class MongoSimpleBetweenExpr(val field: MongoColumnReference, val leftRangeValue: IMongoLiteralExpr, val rightRangeValue: IMongoLiteralExpr, val isNot: Boolean) : IMongoSimpleExpr {
  override fun toHard() = MongoHardBetweenExpr(field, leftRangeValue, rightRangeValue, isNot)
}

class MongoSimpleComparisonBinaryExpr(val field: MongoColumnReference, val operator: MongoComparisonBinaryOperator, val value: IMongoLiteralExpr) : IMongoSimpleExpr {
  /**
   * Example: field age, a comparison operator and constant 18 become MongoHardBinaryExpr(age,
   * operator, 18), which renders as `age <op> 18` with the operator's text.
   */
  override fun toHard() = MongoHardBinaryExpr(field, operator, value)
}

class MongoSimpleComparisonInExpr(val field: MongoColumnReference, val operator: MongoComparisonInOperator, val values: MongoLiteralList) : IMongoSimpleExpr {
  override fun toHard() = MongoHardInExpr(field, operator, values)
}

class MongoSimpleComparisonRegexExpr(val field: MongoColumnReference, val operator: MongoComparisonRegexOperator, val pattern: MongoStringLiteral) : IMongoSimpleExpr {
  override fun toHard() = MongoHardRegexExpr(field, operator, pattern)
}

class MongoSimpleLogicalBinaryExpr(val leftSimpleExpr: IMongoSimpleExpr, val operator: MongoLogicalBinaryOperator, val rightSimpleExpr: IMongoSimpleExpr) : IMongoSimpleExpr {
  /**
   * Each side is converted before the hard node is built, so a tree such as (a = 1 AND b = 2) OR c
   * = 3 comes out entirely in aggregation form.
   */
  override fun toHard() = MongoHardBinaryExpr(leftSimpleExpr.toHard(), operator, rightSimpleExpr.toHard())
}
