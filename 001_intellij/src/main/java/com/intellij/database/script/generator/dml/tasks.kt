/*
 * Describes, as plain data objects, the statements that the data editor asks a DML generator to
 * write. Each task bundles its table, columns, filter or ordering with the DdlBuilder the text
 * goes into, and its type parameter names the kind of result the generator hands back. It also
 * finds the first cell whose text could not be parsed, picks a space or a line break between
 * builder parts, and finds the statement helper for a database.
 */
package com.intellij.database.script.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.console.OffsetSavingBuilder
import com.intellij.database.data.types.ColumnRef
import com.intellij.database.data.types.PredicateOperation
import com.intellij.database.data.types.PredicateValue
import com.intellij.database.dataSource.connection.Either
import com.intellij.database.datagrid.mutating.CellMutation
import com.intellij.database.datagrid.mutating.ColumnQueryData
import com.intellij.database.datagrid.mutating.RowMutation
import com.intellij.database.datagrid.mutating.RowQueryData
import com.intellij.database.datagrid.mutating.RowUpdateData
import com.intellij.database.dialects.base.BaseDmlHelper
import com.intellij.database.model.DasObject
import com.intellij.database.util.DbmsExtension
import com.intellij.database.util.DdlBuilder

/** A statement that the data editor asks for; its generator writes it into [output]. */
abstract class DmlTask<OUT>(val output: DdlBuilder)

/**
 * Being sealed, its implementations must sit in this module and package, so a when over it can be
 * exhaustive.
 */
sealed interface SelectColumns
object CountAll : SelectColumns
class ColumnList(val columns: List<ColumnRef>) : SelectColumns

class OrderBy(val column: ColumnRef, val ascending: Boolean)

abstract class WhereClause
/**
 * Each triple pairs a column with its value and the set of predicate operations for it.
 */
class ValuesWhereClause(val values: List<Triple<ColumnRef, PredicateValue, Set<PredicateOperation>>>, val separator: String, val alias: String?) : WhereClause()

class SelectGenerationResult(val builder: DdlBuilder)

class SelectTask(
  val table: DasObject, val columns: SelectColumns, val whereClause: WhereClause?, val orderBy: List<OrderBy>?,
  val limit: Int, val offset: Int, val keysOnly: Boolean, val insertNewLines: Boolean, output: DdlBuilder,
) : DmlTask<SelectGenerationResult>(output)

class QueryColumnsTask(val table: DasObject, val columns: List<ColumnRef>, val alias: String?, output: DdlBuilder) : DmlTask<DdlBuilder>(output)

class InsertRowsTask(val table: DasObject, val mutations: List<RowMutation>, output: DdlBuilder) : DmlTask<Either<String, List<RowUpdateData>>>(output)

/**
 * The same OffsetSavingBuilder is also passed up as output, so output and builder always refer to
 * one object.
 */
class UpdateRowTask(val table: DasObject, val newData: List<ColumnQueryData>, val whereClause: WhereClause?, val alias: String?, val builder: OffsetSavingBuilder) :
  DmlTask<RowQueryData>(builder) {
  companion object {
    /**
     * alias stays null unless alias() is called before build. The output builder is given last, to
     * build, so one Builder can produce tasks for different builders.
     */
    class Builder(private val table: DasObject, private val newData: List<ColumnQueryData>, private val whereClause: WhereClause?) {
      private var alias: String? = null

      fun alias(alias: String?): Builder = apply { this.alias = alias }

      fun build(builder: OffsetSavingBuilder): UpdateRowTask = UpdateRowTask(table, newData, whereClause, alias, builder)
    }
  }
}

/**
 * These three tasks declare the DdlBuilder itself as their result type.
 */
class DeleteRowsTask(val table: DasObject, val whereClause: WhereClause, output: DdlBuilder) : DmlTask<DdlBuilder>(output)

class DeleteColumnTask(val table: DasObject, val column: ColumnRef, output: DdlBuilder) : DmlTask<DdlBuilder>(output)

class ColumnsOrderByTask(val orderBy: List<OrderBy>, output: DdlBuilder) : DmlTask<DdlBuilder>(output)

/** A cell value that could not be parsed from the text typed into the grid. */
class UnparsedValue(val text: String)

/** The error for the first cell whose text could not be parsed, or null. */
fun checkUnparsed(data: List<CellMutation>): String? =
  data.firstOrNull { it.getObject() is UnparsedValue }?.let { "Cannot parse '${(it.getObject() as UnparsedValue).text}' for column ${it.column.name}" }

/**
 * With newLine true this calls newLine(), otherwise space(), and it returns whatever that call
 * returns, so calls can be chained.
 */
fun DdlBuilder.space(newLine: Boolean): DdlBuilder = if (newLine) newLine() else space()

/**
 * The lookup is keyed by Dbms. When nothing is registered, dmlGenerator builds a new BaseDmlHelper
 * on every call.
 */
private val DML_HELPER_EP = DbmsExtension<BaseDmlHelper>("com.intellij.database.dmlHelper")

/** The data-editor statement helper registered for this database, else the plain one. */
fun Dbms.dmlGenerator(): BaseDmlHelper = DML_HELPER_EP.forDbms(this) ?: BaseDmlHelper(this)
