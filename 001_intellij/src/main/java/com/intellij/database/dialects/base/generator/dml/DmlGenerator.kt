/*
 * Writes the base SQL for the data editor's tasks. Each generator appends to the builder its task
 * supplies and returns its own result shape: a select result, the builder, RowQueryData, or one
 * RowUpdateData per inserted row. Shared helpers write literals, WHERE and ORDER BY clauses. The
 * select and query-columns generators call back into the BaseDmlHelper they are given, while the
 * insert and update generators reach the dbms's helper through dbms.dmlGenerator().
 */
package com.intellij.database.dialects.base.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.console.OffsetSavingBuilder
import com.intellij.database.data.types.ColumnRef
import com.intellij.database.data.types.NullPredicateValue
import com.intellij.database.data.types.ObjectPredicateValue
import com.intellij.database.data.types.identifier
import com.intellij.database.dataSource.connection.Either
import com.intellij.database.datagrid.GridUtilCore
import com.intellij.database.datagrid.mutating.ColumnQueryData
import com.intellij.database.datagrid.mutating.RowQueryData
import com.intellij.database.datagrid.mutating.RowUpdateData
import com.intellij.database.dialects.DialectUtils
import com.intellij.database.dialects.base.BaseDmlHelper
import com.intellij.database.model.DasObject
import com.intellij.database.run.ReservedCellValue
import com.intellij.database.script.generator.dml.*
import com.intellij.database.util.DdlBuilder
import com.intellij.util.Consumer
import java.util.BitSet

/** Writes the statement of one data-editor task. */
abstract class DmlGenerator<OUT, T : DmlTask<out OUT>>(val task: T) {
  abstract fun generate(): OUT
}

/**
 * block writes between { and }, and the builder is returned after the closing brace.
 */
fun DdlBuilder.braces(block: DdlBuilder.() -> Unit): DdlBuilder {
  symbol("{")
  block()
  return symbol("}")
}

/**
 * Embedded single quotes are doubled, so O'Brien is written as 'O''Brien'.
 */
fun DdlBuilder.singleQuoted(text: String): DdlBuilder = plain("'" + text.replace("'", "''") + "'")

/** Writes a cell value as an SQL literal. */
fun DdlBuilder.sqlValue(value: Any?): DdlBuilder = when (value) {
  null, NullPredicateValue, ReservedCellValue.NULL -> keyword("NULL")
  ReservedCellValue.DEFAULT -> keyword("DEFAULT")
  is ObjectPredicateValue -> sqlValue(value.value)
  is Number, is Boolean -> plain(value.toString())
  else -> singleQuoted(value.toString())
}

fun generateWhere(dbms: Dbms, where: WhereClause, builder: DdlBuilder, task: DmlTask<*>, withKeyword: Boolean): DdlBuilder {
  if (withKeyword) builder.keyword("WHERE").space()
  // Conditions are joined by the clause's separator word, for example a = 1 AND b IS NULL. Each
  // condition uses the operator of its first operation, or = when there is none.
  if (where is ValuesWhereClause) {
    where.values.forEachIndexed { i, (column, value, operations) ->
      if (i > 0) builder.space().keyword(where.separator).space()
      builder.identifier(where.alias, column)
      // A null value is always written as IS NULL whatever the operation, since a comparison with
      // NULL is never true in SQL.
      if (value == NullPredicateValue) builder.space().keywords("IS", "NULL")
      else builder.space().symbol(operations.firstOrNull()?.operator ?: "=").space().sqlValue(value)
    }
  }
  return builder
}

/**
 * Columns are written by their bare name without an alias. Ascending order is left implicit, and
 * only DESC is written.
 */
fun generateOrderBy(orderBy: List<OrderBy>, builder: DdlBuilder, withKeyword: Boolean): DdlBuilder {
  if (withKeyword) builder.keywords("ORDER", "BY").space()
  orderBy.forEachIndexed { i, o ->
    if (i > 0) builder.symbol(",").space()
    builder.identifier(o.column.name)
    if (!o.ascending) builder.space().keyword("DESC")
  }
  return builder
}

open class BaseSelectGenerator(task: SelectTask, protected val dbms: Dbms, protected val helper: BaseDmlHelper) :
  DmlGenerator<SelectGenerationResult, SelectTask>(task) {
  override fun generate(): SelectGenerationResult {
    val builder = task.output
    builder.keyword("SELECT").space()
    // CountAll writes COUNT(*), and an empty column list selects every column with *.
    when (val columns = task.columns) {
      CountAll -> builder.plain("COUNT(*)")
      is ColumnList -> if (columns.columns.isEmpty()) builder.symbol("*")
      else DialectUtils.appendCommaSeparated(builder, columns.columns.map { c -> Consumer<DdlBuilder> { it.identifier(c.name) } })
    }
    // Each later clause is preceded by a separator chosen by insertNewLines.
    builder.space(task.insertNewLines)
    helper.appendFromTable(builder, task.table, "", null)
    task.whereClause?.let {
      builder.space(task.insertNewLines)
      generateWhere(dbms, it, builder, task, true)
    }
    // An empty ORDER BY list is skipped just as a null one is.
    task.orderBy?.takeIf { it.isNotEmpty() }?.let {
      builder.space(task.insertNewLines)
      generateOrderBy(it, builder, true)
    }
    // LIMIT is written only when the page size is limited, and OFFSET only when positive. For
    // example, limit 100 with offset 200 ends the statement with LIMIT 100 OFFSET 200.
    if (!GridUtilCore.isPageSizeUnlimited(task.limit)) helper.appendNumericProperty(builder, "LIMIT", task.limit)
    if (task.offset > 0) helper.appendNumericProperty(builder, "OFFSET", task.offset)
    return SelectGenerationResult(builder)
  }
}

open class BaseQueryColumnsGenerator(task: QueryColumnsTask, protected val dbms: Dbms, protected val helper: BaseDmlHelper) :
  DmlGenerator<DdlBuilder, QueryColumnsTask>(task) {
  override fun generate(): DdlBuilder {
    val builder = task.output
    builder.keyword("SELECT").space()
    appendColumns(builder, task.table, task.columns, task.alias)
    builder.space()
    helper.appendFromTable(builder, task.table, task.alias ?: "", null)
    return builder
  }

  /** Writes the column list; returns the positions of columns that need a conversion when read. */
  open fun appendColumns(builder: DdlBuilder, table: DasObject?, columns: List<ColumnRef>, alias: String?): List<Int> {
    // With no columns the alias qualifies the star, so alias t gives t.*. The base version always
    // returns an empty list, meaning no column needs a conversion.
    if (columns.isEmpty()) {
      if (alias != null) builder.alias(alias).symbol(".")
      builder.symbol("*")
    }
    else DialectUtils.appendCommaSeparated(builder, columns.map { c -> Consumer<DdlBuilder> { it.identifier(alias, c) } })
    return emptyList()
  }
}

open class BaseInsertRowsGenerator(task: InsertRowsTask, private val dbms: Dbms) :
  DmlGenerator<Either<String, List<RowUpdateData>>, InsertRowsTask>(task) {
  override fun generate(): Either<String, List<RowUpdateData>> {
    val builder = task.output
    val result = mutableListOf<RowUpdateData>()
    for (mutation in task.mutations) {
      // A non-null result from checkUnparsed ends generation with Either.left, discarding the rows
      // already built.
      checkUnparsed(mutation.data)?.let { return Either.left(it) }
      // UNSET cells are left out by identity, so those columns are absent from the INSERT.
      val cells = mutation.data.filter { it.getObject() !== ReservedCellValue.UNSET }
      sqlInsertInto(builder, task.table, cells.map { it.column.name }, cells.map { c -> Consumer<DdlBuilder?> { it!!.sqlValue(c.getObject()) } })
      result.add(RowUpdateData(RowQueryData(emptyList(), emptyList(), builder.statement, BitSet(0)), 1))
      // The builder is cleared after each row's statement is captured, so every mutation becomes
      // its own INSERT.
      builder.clear()
    }
    return Either.right(result)
  }

  open fun sqlInsertInto(builder: DdlBuilder, table: DasObject, columns: List<String>, values: List<Consumer<DdlBuilder?>>) {
    builder.keyword("INSERT").space().keyword("INTO").space().qualifiedRef(table).space()
    if (columns.isEmpty()) {
      // When all cells are unset, the row is written as DEFAULT VALUES, or as () VALUES () where
      // the dialect's helper says DEFAULT VALUES is unsupported.
      if (dbms.dmlGenerator().getSupportsInsertDefaultValues()) builder.keywords("DEFAULT", "VALUES")
      else builder.symbol("()").space().keyword("VALUES").space().symbol("()")
      return
    }
    builder.symbol("(")
    DialectUtils.appendCommaSeparated(builder, columns.map { c -> Consumer<DdlBuilder> { it.identifier(c) } })
    builder.symbol(")").space().keyword("VALUES").space().symbol("(")
    DialectUtils.appendCommaSeparated(builder, values.map { v -> Consumer<DdlBuilder> { v.consume(it) } })
    builder.symbol(")")
  }
}

open class BaseUpdateRowGenerator(task: UpdateRowTask, private val dbms: Dbms) : DmlGenerator<RowQueryData, UpdateRowTask>(task) {
  override fun generate(): RowQueryData {
    val builder = task.builder
    builder.keyword("UPDATE").space().qualifiedRef(task.table)
    task.alias?.let { builder.space().alias(it) }
    builder.space()
    val columns = generateSetClause(builder)
    task.whereClause?.let {
      builder.space()
      generateWhere(dbms, it, builder, task, true)
    }
    // The result pairs the columns that received a placeholder with the builder's saved offsets,
    // so values can be bound to the placeholders in order.
    return RowQueryData(columns, builder.offsets.toList(), builder.statement, BitSet(0))
  }

  open fun generateSetClause(builder: OffsetSavingBuilder): List<ColumnQueryData> {
    val helper = dbms.dmlGenerator()
    builder.keyword("SET").space()
    val result = mutableListOf<ColumnQueryData>()
    task.newData.forEachIndexed { i, data ->
      if (i > 0) builder.symbol(",").space()
      builder.identifier(data.column.name).space().symbol("=").space()
      // Only columns that got a placeholder are returned; DEFAULT and NULL values are already
      // written inline.
      if (helper.appendPlaceholderForUpdate(data, task.table, builder)) result.add(data)
    }
    return result
  }
}

open class BaseDeleteRowsGenerator(task: DeleteRowsTask, private val dbms: Dbms) : DmlGenerator<DdlBuilder, DeleteRowsTask>(task) {
  override fun generate(): DdlBuilder {
    val builder = task.output
    builder.keyword("DELETE").space().keyword("FROM").space().qualifiedRef(task.table).space()
    // The WHERE keyword is always written, and the builder is returned as the result.
    return generateWhere(dbms, task.whereClause, builder, task, true)
  }
}
