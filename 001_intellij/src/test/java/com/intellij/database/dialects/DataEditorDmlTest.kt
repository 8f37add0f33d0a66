/*
 * Asks each database's DML generator for the generator of one task, runs it, and compares the text
 * with the statement expected for that dialect. The cases cover selects, an XML column query,
 * multi-row inserts and an update whose placeholder offsets are recorded. The table, ref and where
 * helpers of the shared test model supply the objects the tasks work on.
 */
package com.intellij.database.dialects

import com.intellij.database.Dbms
import com.intellij.database.console.OffsetSavingBuilder
import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.datagrid.mutating.CellMutation
import com.intellij.database.datagrid.mutating.ColumnQueryData
import com.intellij.database.datagrid.mutating.RowMutation
import com.intellij.database.datagrid.mutating.RowQueryData
import com.intellij.database.datagrid.mutating.RowUpdateData
import com.intellij.database.dataSource.connection.Either
import com.intellij.database.dialects.dynamo.DynamoDbms
import com.intellij.database.script.generator.dml.*
import com.intellij.database.util.DbImplUtilCore
import com.intellij.database.util.DdlBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The data editor's statements for Cassandra, Couchbase, Derby and DynamoDB, from the helpers registered per database. */
class DataEditorDmlTest {
  /**
   * `!!` fails the test when no generator handles the task, while a null result from generate is
   * passed through.
   */
  private fun <T : Any> run(dbms: Dbms, task: DmlTask<out T?>): T? = dbms.dmlGenerator().getGenerator(task)!!.generate()

  @Test
  fun statements() {
    val users = table("ks", "users", "id" to "int", "name" to "text")
    // The filter on two columns ends with ALLOW FILTERING on a line of its own, and offset 0 adds
    // no OFFSET clause.
    val cass = run(Dbms.CASSANDRA, SelectTask(users, ColumnList(listOf(ref("id"), ref("name"))), where("age" to 30, "city" to "Oslo"),
                                              null, 10, 0, false, false, DdlBuilder()))!!
    assertEquals("SELECT id, name FROM ks.users WHERE age = 30 AND city = 'Oslo' LIMIT 10\nALLOW FILTERING", cass.builder.statement)

    val airline = table("travel", "airline")
    // This task differs from the Cassandra one in an empty column list and a first flag of true,
    // and it comes out as GET KEYS. Ascending order adds no keyword and descending adds DESC.
    val keys = run(Dbms.COUCHBASE, SelectTask(airline, ColumnList(emptyList()), where("country" to "France"),
                                              listOf(OrderBy(ref("name"), true), OrderBy(ref("id"), false)), 5, 2, true, false, DdlBuilder()))!!
    assertEquals("GET KEYS FROM travel.airline WHERE country = 'France' ORDER BY name, id DESC LIMIT 5 OFFSET 2", keys.builder.statement)

    val docs = table("APP", "DOCS", "ID" to "INTEGER", "DOC" to "XML")
    // The XML column is wrapped in XMLSERIALIZE and aliased back to DOC, so the result column
    // keeps its name; the INTEGER column is listed as is.
    assertEquals("SELECT ID, XMLSERIALIZE(DOC AS LONG VARCHAR) AS DOC FROM APP.DOCS",
                 run(Dbms.DERBY, QueryColumnsTask(docs, emptyList(), null, DdlBuilder()))!!.statement)

    val dialect = DbImplUtilCore.getDatabaseDialect(DynamoDbms.DYNAMO)
    val music = table("dynamo", "Music")
    val artist = DataConsumer.Column(0, "Artist", "S")
    val year = DataConsumer.Column(1, "Year", "N")
    // Each row becomes its own INSERT with a map literal. The S value is quoted with its inner
    // quote doubled (O'Neil becomes O''Neil), and the N value is written bare.
    val rows = listOf(RowMutation(listOf(CellMutation(artist, "Acme"), CellMutation(year, 2001))),
                      RowMutation(listOf(CellMutation(artist, "O'Neil"), CellMutation(year, 1999))))
    val inserted = run<Either<String, List<RowUpdateData>>>(DynamoDbms.DYNAMO, InsertRowsTask(music, rows, DbImplUtilCore.createBuilderForUIExec(dialect)))!!
    assertEquals(listOf("INSERT INTO Music VALUE {'Artist':'Acme', 'Year':2001}", "INSERT INTO Music VALUE {'Artist':'O''Neil', 'Year':1999}"),
                 inserted.right!!.map { it.query.statement })

    // The alias m does not show in the DynamoDB statement. Each updated column gets its own SET
    // clause with a ? placeholder, while the where value is inlined.
    val update = UpdateRowTask.Companion.Builder(music, listOf(ColumnQueryData(year, 2002), ColumnQueryData(DataConsumer.Column(2, "Genre", "S"), "Rock")),
                                                 where("Artist" to "Acme")).alias("m").build(OffsetSavingBuilder(DbImplUtilCore.createBuilderForUIExec(dialect)))
    val updated = run<RowQueryData>(DynamoDbms.DYNAMO, update)!!
    assertEquals("UPDATE Music SET \"Year\" = ? SET \"Genre\" = ? WHERE \"Artist\" = 'Acme'", updated.statement)
    // offsets must hold the index of every ? in the statement, in order.
    assertEquals(updated.statement.indices.filter { updated.statement[it] == '?' }, updated.offsets)
    // columns follow the SET clauses in order, one entry per placeholder.
    assertEquals(listOf("Year", "Genre"), updated.columns.map { it.column.name })
  }
}
