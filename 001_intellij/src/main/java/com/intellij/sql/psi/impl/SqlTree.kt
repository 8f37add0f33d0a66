/*
 * Implements the SQL tree interfaces with plain values instead of parsed text. A query's text
 * comes from calling getText on the root, which recurses through its clauses and expressions.
 * Parentheses are added only through groupedText, for the operands of binary and unary
 * expressions.
 */
package com.intellij.sql.psi.impl

import com.intellij.sql.psi.*

// A plain SQL tree made by hand from its parts (no parser): each node writes its text from its children.

class SqlReferenceExpressionImpl(override val name: String, override val qualifierExpression: SqlReferenceExpression? = null) : SqlReferenceExpression {
  // The qualifier is written before the name with a dot, recursively, so three nested references
  // give a.b.c. No quoting is added.
  override fun getText(): String = (qualifierExpression?.let { it.text + "." } ?: "") + name
}

class SqlLiteralExpressionImpl(private val literal: String) : SqlLiteralExpression {
  override fun getText(): String = literal
}

/**
 * Wraps a binary operand in parentheses so the tree's shape survives in the text. For example, a
 * OR b as the left of AND gives (a OR b) AND c, and a = 1 AND b = 2 gives (a = 1) AND (b = 2).
 * Literals, references and calls stay bare.
 */
private fun SqlExpression.groupedText(): String = if (this is SqlBinaryExpression) "($text)" else text

class SqlBinaryExpressionImpl(override val lOperand: SqlExpression, override val operator: String, override val rOperand: SqlExpression) : SqlBinaryExpression {
  override fun getText(): String = "${lOperand.groupedText()} $operator ${rOperand.groupedText()}"
}

class SqlInExpressionImpl(override val expression: SqlExpression, override val isNot: Boolean, override val values: List<SqlExpression>) : SqlInExpression {
  /**
   * An empty values list gives x IN ().
   */
  override fun getText(): String = expression.text + (if (isNot) " NOT IN " else " IN ") + values.joinToString(", ", "(", ")") { it.text }
}

class SqlUnaryExpressionImpl(override val operator: String, override val operand: SqlExpression) : SqlUnaryExpression {
  override fun getText(): String = "$operator ${operand.groupedText()}"
}

class SqlBetweenExpressionImpl(override val expression: SqlExpression, override val isNot: Boolean, override val from: SqlExpression, override val to: SqlExpression) : SqlBetweenExpression {
  override fun getText(): String = expression.text + (if (isNot) " NOT BETWEEN " else " BETWEEN ") + from.text + " AND " + to.text
}

class SqlJoinExpressionImpl(override val left: SqlExpression, override val joinType: String?, override val right: SqlExpression,
                            override val onCondition: SqlExpression) : SqlJoinExpression {
  /**
   * A null join type leaves a bare JOIN. A type such as LEFT is written before JOIN with one
   * space.
   */
  override fun getText(): String = "${left.text} ${joinType?.let { "$it " } ?: ""}JOIN ${right.text} ON ${onCondition.text}"
}

class SqlFunctionCallExpressionImpl(override val name: String, override val arguments: List<SqlExpression>) : SqlFunctionCallExpression {
  /**
   * No space goes between the name and the parenthesis, so a call with no arguments gives name().
   */
  override fun getText(): String = name + arguments.joinToString(", ", "(", ")") { it.text }
}

class SqlAsExpressionImpl(override val expression: SqlExpression, override val name: String) : SqlAsExpression {
  override fun getText(): String = "${expression.text} AS $name"
}

class SqlSelectClauseImpl(override val option: String?, override val expressions: List<SqlExpression>) : SqlSelectClause {
  /**
   * An empty expression list with option DISTINCT gives SELECT DISTINCT *.
   */
  override fun getText(): String = "SELECT " + (option?.let { "$it " } ?: "") + (expressions.takeIf { it.isNotEmpty() }?.joinToString(", ") { it.text } ?: "*")
}

class SqlOrderByClauseImpl(override val items: List<Pair<SqlExpression, String?>>) : SqlOrderByClause {
  /**
   * A null direction leaves the item bare: items (a, DESC) and (b, null) give ORDER BY a DESC, b.
   */
  override fun getText(): String = "ORDER BY " + items.joinToString(", ") { it.first.text + (it.second?.let { o -> " $o" } ?: "") }
}

class SqlQueryExpressionImpl(
  override val selectClause: SqlSelectClause,
  override val fromExpression: SqlExpression,
  override val whereExpression: SqlExpression? = null,
  override val groupByExpressions: List<SqlExpression> = emptyList(),
  override val orderByClause: SqlOrderByClause? = null,
  override val limitExpression: SqlExpression? = null,
  override val offsetExpression: SqlExpression? = null,
) : SqlQueryExpression {
  /**
   * listOfNotNull drops absent clauses before they are joined with single spaces, so the clause
   * order is fixed: SELECT, FROM, WHERE, GROUP BY, ORDER BY, LIMIT, OFFSET. An empty group-by list
   * is dropped rather than written as a bare GROUP BY. A query on t with limit 5 gives SELECT *
   * FROM t LIMIT 5.
   */
  override fun getText(): String = listOfNotNull(
    selectClause.text, "FROM " + fromExpression.text, whereExpression?.let { "WHERE " + it.text },
    groupByExpressions.takeIf { it.isNotEmpty() }?.joinToString(", ", "GROUP BY ") { it.text }, orderByClause?.text,
    limitExpression?.let { "LIMIT " + it.text }, offsetExpression?.let { "OFFSET " + it.text }).joinToString(" ")
}
