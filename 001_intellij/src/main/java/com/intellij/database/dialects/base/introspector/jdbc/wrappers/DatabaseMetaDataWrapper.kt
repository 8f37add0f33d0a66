/*
 * Reads catalogue lists (catalogs, and tables with their remarks) from JDBC's DatabaseMetaData
 * into small value classes. Each read collects every row into a list and closes the ResultSet
 * before returning, so a Rows object holds no open result. When an SQLException is thrown, its
 * message goes to the error sink if one is set, and the read returns empty rows instead of
 * throwing.
 */
package com.intellij.database.dialects.base.introspector.jdbc.wrappers

import com.intellij.database.model.NamedObject
import java.sql.Connection
import java.sql.DatabaseMetaData
import java.sql.ResultSet
import java.sql.SQLException

/** Reads the catalogue through JDBC's DatabaseMetaData; a failed read goes to the error sink and yields nothing. */
class DatabaseMetaDataWrapper private constructor(val connection: Any?, private val metaData: DatabaseMetaData) {
  /**
   * When no sink is set, a failed read gives empty rows and reports nothing.
   */
  private var errorSink: ((String) -> Unit)? = null

  class Schema(val catalog: String?, val schema: String?)
  class Table(override val name: String, val remarks: String?) : NamedObject

  /** The rows of a result, read one by one; closes the result. */
  class Rows<T>(private val items: List<T>) : Iterable<T>, AutoCloseable {
    override fun iterator(): Iterator<T> = items.iterator()
    /**
     * There is nothing to release here, because read has already closed the ResultSet.
     */
    override fun close() {}
  }

  /**
   * Returns the same wrapper, so that the call can be chained after create.
   */
  fun withErrorSink(sink: (String) -> Unit): DatabaseMetaDataWrapper = apply { errorSink = sink }

  fun databases(): Rows<String> = read({ metaData.catalogs }) { it.getString("TABLE_CAT") }

  fun tables(schema: Schema, namePattern: String?, types: Array<String>?): Rows<Table> =
    read({ metaData.getTables(schema.catalog, schema.schema, namePattern, types) }) { Table(it.getString("TABLE_NAME"), it.getString("REMARKS")) }

  private fun <T> read(query: () -> ResultSet, row: (ResultSet) -> T): Rows<T> = try {
    // Rows are read until next() returns false, and `use` closes the result even when a row
    // mapping throws.
    query().use { rs -> Rows(generateSequence { if (rs.next()) row(rs) else null }.toList()) }
  }
  catch (e: SQLException) {
    errorSink?.invoke(e.message ?: e.toString())
    Rows(emptyList())
  }

  companion object {
    /**
     * The constructor is private, so instances are made only here.
     */
    @JvmStatic
    fun create(connection: Any?, metaData: DatabaseMetaData): DatabaseMetaDataWrapper = DatabaseMetaDataWrapper(connection, metaData)
  }
}
