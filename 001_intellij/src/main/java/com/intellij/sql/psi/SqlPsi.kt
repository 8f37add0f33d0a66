package com.intellij.sql.psi

import com.intellij.psi.PsiElement

/** An element of a parsed SQL statement. */
interface SqlElement : PsiElement

interface SqlExpression : SqlElement

/** `qualifier.name`. */
interface SqlReferenceExpression : SqlExpression {
  val qualifierExpression: SqlReferenceExpression?
  val name: String
}

/** A number, a quoted string, TRUE, FALSE or NULL: its text. */
interface SqlLiteralExpression : SqlExpression

/** `left op right`, op being a comparison, AND, OR, [NOT] LIKE, IS [NOT] (NULL on the right) or arithmetic. */
interface SqlBinaryExpression : SqlExpression {
  val lOperand: SqlExpression
  val operator: String
  val rOperand: SqlExpression
}

/** `expression [NOT] IN (values)`. */
interface SqlInExpression : SqlExpression {
  val expression: SqlExpression
  val isNot: Boolean
  val values: List<SqlExpression>
}

/** `NOT operand`. */
interface SqlUnaryExpression : SqlExpression {
  val operator: String
  val operand: SqlExpression
}

/** `expression [NOT] BETWEEN from AND to`. */
interface SqlBetweenExpression : SqlExpression {
  val expression: SqlExpression
  val isNot: Boolean
  val from: SqlExpression
  val to: SqlExpression
}

/** `left [INNER|LEFT] JOIN right ON condition`, in a FROM. */
interface SqlJoinExpression : SqlExpression {
  val left: SqlExpression
  val joinType: String?
  val right: SqlExpression
  val onCondition: SqlExpression
}

interface SqlFunctionCallExpression : SqlExpression {
  val name: String
  val arguments: List<SqlExpression>
}

/** `expression AS name`. */
interface SqlAsExpression : SqlExpression {
  val expression: SqlExpression
  val name: String
}

/** `SELECT [option] expressions`; no expressions stands for `*`. */
interface SqlSelectClause : SqlElement {
  val option: String?
  val expressions: List<SqlExpression>
}

/** `ORDER BY expression [ASC|DESC], ...`. */
interface SqlOrderByClause : SqlElement {
  val items: List<Pair<SqlExpression, String?>>
}

interface SqlQueryExpression : SqlExpression {
  val selectClause: SqlSelectClause
  val fromExpression: SqlExpression
  val whereExpression: SqlExpression?
  val groupByExpressions: List<SqlExpression>
  val orderByClause: SqlOrderByClause?
  val limitExpression: SqlExpression?
  val offsetExpression: SqlExpression?
}
