/*
 * Builds catalogue queries whose rows are mapped onto result classes by structure layouts, and
 * runs them in a given transaction. listQuery and structQuery give queries for many rows or one
 * row, and retrieve and its receiver form run them. JDBC SQLExceptions are turned into
 * DBExceptions that keep the error code. retrieveOne requires a row, and processList passes each
 * row to an action while letting a handler end the list quietly on an error.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.remote.jdba.core.Layouts
import com.intellij.database.remote.jdba.core.RowLayout
import com.intellij.database.remote.jdba.exceptions.DBException
import com.intellij.database.remote.jdba.sql.SqlQuery
import java.sql.SQLException

/** Runs an introspector's catalogue queries: lists of rows mapped onto result classes, single values. */
abstract class BaseIntroQueries {
  /**
   * The layout maps the columns of a row onto the structure of the given class.
   */
  fun <T> rowLayout(type: Class<T>): RowLayout<T> = Layouts.structOf(type)

  inline fun <reified T> listQuery(sql: String): SqlQuery<List<T>> = SqlQuery(sql, Layouts.listOf(rowLayout(T::class.java)))

  inline fun <reified T> structQuery(sql: String): SqlQuery<T?> = SqlQuery(sql, Layouts.rowOf(rowLayout(T::class.java)))

  fun <T> retrieve(query: SqlQuery<T>, transaction: DBTransaction, params: Array<out Any?> = emptyArray()): T = wrap { transaction.run(query, *params) }

  @JvmName("retrieveQuery")
  fun <T> SqlQuery<T>.retrieve(transaction: DBTransaction, params: Array<out Any?> = emptyArray()): T = retrieve(this, transaction, params)

  fun <T> retrieveOne(transaction: DBTransaction, type: Class<T>, sql: String, params: Array<out Any?> = emptyArray()): T =
    retrieve(SqlQuery(sql, Layouts.rowOf(rowLayout(type))), transaction, params) ?: throw DBException("No rows: $sql", 0)

  /** Gives each row to [action]; an error that [exceptionHandler] accepts ends the list quietly. */
  fun <T> processList(query: SqlQuery<List<T>>, transaction: DBTransaction, params: Array<out Any?> = emptyArray(),
                      exceptionHandler: ((DBException) -> Boolean)? = null, action: (T) -> Unit) {
    // Only errors raised while the query runs reach the handler; errors thrown by the action are
    // not caught.
    val rows = try {
      retrieve(query, transaction, params)
    }
    catch (e: DBException) {
      // When the handler returns true, the method returns without any rows; with no handler, or
      // when it returns false, the error is thrown again.
      if (exceptionHandler?.invoke(e) == true) return
      throw e
    }
    rows.forEach(action)
  }

  @JvmName("processQueryList")
  fun <T> SqlQuery<List<T>>.processList(transaction: DBTransaction, params: Array<out Any?> = emptyArray(),
                                        exceptionHandler: ((DBException) -> Boolean)? = null, action: (T) -> Unit) =
    processList(this, transaction, params, exceptionHandler, action)

  private fun <T> wrap(block: () -> T): T = try {
    block()
  }
  catch (e: SQLException) {
    // Keeps the SQL error code, and uses toString when there is no message.
    throw DBException(e.message ?: e.toString(), e.errorCode)
  }
}
