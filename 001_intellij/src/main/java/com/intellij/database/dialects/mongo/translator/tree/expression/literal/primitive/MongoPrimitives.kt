/*
 * Leaf constants and constant-only operator nodes. The leaves ignore both scope flags, and only
 * the two operator nodes pass the flags on to their operands.
 */
package com.intellij.database.dialects.mongo.translator.tree.expression.literal.primitive

import com.intellij.database.dialects.mongo.translator.tree.expression.MongoOperator
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.IMongoHardExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.literal.IMongoLiteralExpr
import com.intellij.database.dialects.mongo.translator.tree.expression.operatorText

/**
 * Rendered with Long.toString, so a negative value such as -7 comes out as `-7`.
 */
class MongoIntegerLiteral(val intValue: Long) : IMongoLiteralExpr {
  override fun exprText(aloneTable: Boolean, raw: Boolean) = intValue.toString()
}

/**
 * Double.toString decides the form: 0.5 gives `0.5`, 1e7 gives `1.0E7`, and a whole 3.0 keeps its
 * `.0`.
 */
class MongoRealLiteral(val realValue: Double) : IMongoLiteralExpr {
  override fun exprText(aloneTable: Boolean, raw: Boolean) = realValue.toString()
}

class MongoBooleanLiteral(val isTrue: Boolean) : IMongoLiteralExpr {
  override fun exprText(aloneTable: Boolean, raw: Boolean) = if (isTrue) "TRUE" else "FALSE"
}

class MongoNullLiteral : IMongoLiteralExpr {
  override fun exprText(aloneTable: Boolean, raw: Boolean) = "NULL"
}

class MongoNanLiteral : IMongoLiteralExpr {
  override fun exprText(aloneTable: Boolean, raw: Boolean) = "NaN"
}

class MongoInfinityLiteral : IMongoLiteralExpr {
  override fun exprText(aloneTable: Boolean, raw: Boolean) = "Infinity"
}

/** A string constant; [text] keeps its quotes. */
class MongoStringLiteral(val text: String) : IMongoLiteralExpr {
  override fun exprText(aloneTable: Boolean, raw: Boolean) = text
}

/**
 * Has the same text shape as the hard binary node, with operands and operator separated by spaces.
 * Because it is typed as a literal, it is never aggregate.
 */
class MongoLiteralBinaryExpr(val leftValue: IMongoHardExpr, val operator: MongoOperator, val rightValue: IMongoHardExpr) : IMongoLiteralExpr {
  override fun exprText(aloneTable: Boolean, raw: Boolean) = leftValue.exprText(aloneTable, raw) + " " + operatorText(operator) + " " + rightValue.exprText(aloneTable, raw)
}

class MongoLiteralUnaryExpr(val operator: MongoOperator, val value: IMongoHardExpr) : IMongoLiteralExpr {
  /**
   * Operator text and value are written with no space between them.
   */
  override fun exprText(aloneTable: Boolean, raw: Boolean) = operatorText(operator) + value.exprText(aloneTable, raw)
}
