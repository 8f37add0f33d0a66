/*
 * Models the parts of a simple SQL predicate (a column, an operator and a value) and writes them
 * into a DdlBuilder. Columns come from the database model (DasColumnRef) or from a result column
 * (ConsumerColumnRef). The identifier functions write a column with an optional alias, and the
 * value functions write a quoted string, a ? placeholder or, for any other value, whatever
 * sqlValue writes.
 */
package com.intellij.database.data.types

import com.intellij.database.Dbms
import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.dialects.base.generator.dml.sqlValue
import com.intellij.database.model.DasColumn
import com.intellij.database.model.DasObject
import com.intellij.database.types.getTypeName
import com.intellij.database.util.DdlBuilder
import com.intellij.database.util.Version

/** A column that a statement names. */
interface ColumnRef {
  val name: String
  val typeName: String?
}

class DasColumnRef(val column: DasColumn) : ColumnRef {
  override val name: String get() = column.name
  override val typeName: String? get() = getTypeName(column.dasType)
}

class ConsumerColumnRef(val column: DataConsumer.Column, val table: DasObject?) : ColumnRef {
  override val name: String get() = column.name
  override val typeName: String? get() = column.typeName
  val col: DataConsumer.Column get() = column
}

/** Writes the column, qualified by the alias when there is one. */
fun DdlBuilder.identifier(alias: String?, column: ColumnRef): DdlBuilder {
  // With alias "t" and column "id" this writes t.id; a null alias writes just id.
  if (alias != null) alias(alias).symbol(".")
  return identifier(column.name)
}

sealed interface PredicateValue
class ObjectPredicateValue(val value: Any) : PredicateValue
object NullPredicateValue : PredicateValue

abstract class PredicateOperation(val operator: String)
class EqualsPredicateOperation : PredicateOperation("=")

class StringPredicateValue(val value: String) : PredicateValue
object Placeholder : PredicateValue
class ComparePredicateOperation(operator: String) : PredicateOperation(operator)
/**
 * Each decorator wraps the search text before quoting: CONTAINS turns "ab" into "%ab%",
 * STARTS_WITH into "ab%", and EXACT leaves it as "ab".
 */
enum class LikeType(val decorator: (String) -> String) { CONTAINS({ "%$it%" }), STARTS_WITH({ "$it%" }), EXACT({ it }) }
class LikePredicateOperation(val matchCase: Boolean, val isNotLike: Boolean, val likeType: LikeType) : PredicateOperation(if (isNotLike) "NOT LIKE" else "LIKE")
interface FormatTester
/**
 * Only a DasColumnRef yields a model column; a ConsumerColumnRef gives null.
 */
fun ColumnRef.toDasColumn(): DasColumn? = (this as? DasColumnRef)?.column
/**
 * The result depends only on isNotLike; the match case, DBMS, version and update flags do not
 * change it.
 */
fun getLikeKeyword(matchCase: Boolean, isNotLike: Boolean, dbms: Dbms, version: Version?, inUpdate: Boolean): String? = if (isNotLike) "NOT LIKE" else "LIKE"
@JvmName("identifierOf") fun identifier(builder: DdlBuilder, alias: String?, column: ColumnRef): DdlBuilder = builder.identifier(alias, column)
@JvmName("valueOf") fun value(builder: DdlBuilder, value: PredicateValue, column: ColumnRef, dbms: Dbms, decorator: (String) -> String): DdlBuilder = builder.value(value, column, dbms, decorator)
/**
 * For a string, the decorator runs first, then each ' is doubled, then, on MySQL and Snowflake,
 * each backslash is doubled, and the result is quoted. CONTAINS on O'Neil gives '%O''Neil%'.
 */
fun DdlBuilder.value(value: PredicateValue, column: ColumnRef, dbms: Dbms, decorator: (String) -> String): DdlBuilder = when (value) {
  is StringPredicateValue -> literal("'" + decorator(value.value).replace("'", "''").let { if (dbms == Dbms.MYSQL || dbms == Dbms.SNOWFLAKE) it.replace("\\", "\\\\") else it } + "'")
  Placeholder -> symbol("?")
  else -> sqlValue(value)
}
