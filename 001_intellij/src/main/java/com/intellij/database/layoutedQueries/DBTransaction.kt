/*
 * Runs parameterized SQL over one JDBC connection and turns the result set into a value through a
 * reader or layout. Every read goes through execute, which prepares, binds, runs and closes. The
 * connection itself is neither opened nor closed here, so the caller owns it.
 */
package com.intellij.database.layoutedQueries

import com.intellij.database.remote.jdba.core.Layout
import com.intellij.database.remote.jdba.core.Layouts
import com.intellij.database.remote.jdba.exceptions.DBException
import com.intellij.database.remote.jdba.sql.SqlQuery
import java.sql.Connection
import java.sql.ResultSet
import java.sql.SQLException

/** Queries run over one JDBC connection. */
open class DBTransaction(val connection: Connection) {
  /** Runs the query with its parameters and reads the result with the query's layout. */
  fun <T> run(query: SqlQuery<T>, vararg params: Any?): T = execute(query.text, params) { query.layout.read(it) }

  fun <T> retrieve(layout: Layout<T>, sql: String, params: Array<out Any?> = emptyArray()): T = execute(sql, params) { layout.read(it) }

  /**
   * Each row becomes a struct of T, and the rows are collected into a list.
   */
  inline fun <reified T> retrieveList(sql: String, params: Array<out Any?> = emptyArray()): List<T> =
    retrieve(Layouts.listOf(Layouts.structOf(T::class.java)), sql, params)

  /**
   * Reads a single row as a struct of T. The result is nullable.
   */
  inline fun <reified T> retrieveOne(sql: String, params: Array<out Any?> = emptyArray()): T? =
    retrieve(Layouts.rowOf(Layouts.structOf(T::class.java)), sql, params)

  /** Gives each row to [action]; [runnerConsumer] first sees the running query; an error [exceptionHandler] accepts ends the list. */
  inline fun <reified T> processList(sql: String, params: Array<out Any?>?, noinline exceptionHandler: ((DBException) -> Boolean)?,
                                     noinline runnerConsumer: ((DBQueryRunner<*>) -> Unit)?, noinline action: (T) -> Unit) =
    processRows(sql, params, exceptionHandler) { rs ->
      runnerConsumer?.invoke(DBQueryRunner<T>(rs))
      // The struct layout is built once, before the loop, and then reused for every row until
      // next() returns false.
      val row = Layouts.structOf(T::class.java)
      while (rs.next()) action(row.readRow(rs))
    }

  fun processRows(sql: String, params: Array<out Any?>?, exceptionHandler: ((DBException) -> Boolean)?, reader: (ResultSet) -> Unit) {
    try {
      execute(sql, params ?: emptyArray(), reader)
    }
    catch (e: DBException) {
      // A null handler, or a handler that returns false, rethrows the exception. When the handler
      // returns true, the error is swallowed and the call returns normally.
      if (exceptionHandler?.invoke(e) != true) throw e
    }
  }

  private fun <T> execute(sql: String, params: Array<out Any?>, reader: (ResultSet) -> T): T = try {
    // Both the statement and the result set are closed even when reading fails, so a reader must
    // not keep the result set. JDBC parameters are 1-based, hence i + 1.
    connection.prepareStatement(sql).use { statement ->
      params.forEachIndexed { i, p -> statement.setObject(i + 1, p) }
      statement.executeQuery().use(reader)
    }
  }
  catch (e: SQLException) {
    // Only a SQLException is wrapped. The wrapper keeps the vendor error code, and falls back to
    // toString when the message is null.
    throw DBException(e.message ?: e.toString(), e.errorCode)
  }
}
