package com.intellij.database.data.types

import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.model.DasColumn
import com.intellij.database.model.DasObject
import com.intellij.database.types.getTypeName
import com.intellij.database.util.DdlBuilder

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
}

/** Writes the column, qualified by the alias when there is one. */
fun DdlBuilder.identifier(alias: String?, column: ColumnRef): DdlBuilder {
  if (alias != null) alias(alias).symbol(".")
  return identifier(column.name)
}

sealed interface PredicateValue
class ObjectPredicateValue(val value: Any) : PredicateValue
object NullPredicateValue : PredicateValue

abstract class PredicateOperation(val operator: String)
class EqualsPredicateOperation : PredicateOperation("=")
