/*
 * Checks the text that the DescriptionService registered for a database kind gives for Cassandra,
 * Redshift and Vertica elements built by hand. Each block creates elements with only the
 * properties under test, then compares the list of descriptions, one string per element and in the
 * order given, against the expected list. Parents matter only where an element needs one, such as
 * columns, keys, indexes and arguments under their table or routine.
 */
package com.intellij.database.model

import com.intellij.database.Dbms
import com.intellij.database.dialects.cassandra.model.*
import com.intellij.database.dialects.cassandra.model.defaults.CassSchemaPropertyKind
import com.intellij.database.dialects.cassandra.model.properties.CassKeyColumn.Companion.ClusteringOrder
import com.intellij.database.dialects.redshift.model.*
import com.intellij.database.dialects.redshift.model.properties.*
import com.intellij.database.dialects.vertica.model.*
import com.intellij.database.dialects.vertica.model.properties.VertRoutineType
import com.intellij.database.model.basic.BasicArgument
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModelFactory.create
import com.intellij.database.model.basic.BasicRoot
import com.intellij.database.util.Version
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The description service registered for a database describes elements of several kinds. */
class DescriptionServiceTest {
  /**
   * The !! fails the test if no service is registered for the kind; the service is fetched once
   * and reused for every element.
   */
  private fun describe(dbms: Dbms, vararg elements: BasicElement) = DescriptionService.forDbms(dbms)!!.let { s -> elements.map { s.describe(it) } }

  @Test
  fun descriptions() {
    // A plain root with server version 4.0 holds the Cassandra schema.
    val root = create(BasicRoot::class.java, null, "name" to "cluster", "serverVersion" to Version.of(4, 0))
    // The keyspace description is expected as the comment, then each property as "name: value" in
    // the map's insertion order.
    val shop = create(CassSchema::class.java, root, "name" to "shop", "comment" to "main",
                      "properties" to mapOf(CassSchemaPropertyKind.DURABLE_WRITES to "true", CassSchemaPropertyKind.REPLICATION to "{'class': 'SimpleStrategy'}"))
    // Of the two table properties the expected text names only default_time_to_live, as "name =
    // value", after the comment.
    val orders = create(CassTable::class.java, shop, "name" to "orders", "comment" to "all orders",
                        "properties" to mapOf("default_time_to_live" to "86400", "gc_grace_seconds" to "864000"))
    val note = create(CassTableColumn::class.java, orders, "name" to "note", "dasType" to "text", "staticColumn" to true)
    // Partition columns are expected in inner parentheses, and the clustering orders pair with the
    // clustering columns by position: day desc, ts asc.
    val key = create(CassKey::class.java, orders, "partitionColNames" to listOf("id", "shop"), "clusteringColNames" to listOf("day", "ts"),
                     "clusteringOrders" to listOf(ClusteringOrder.DESC, ClusteringOrder.ASC))
    val ix = create(CassIndex::class.java, orders, "name" to "by_note", "columns" to listOf("note"))
    // A custom index with no columns is expected to show ??? inside its parentheses.
    val broken = create(CassIndex::class.java, orders, "name" to "broken", "custom" to true)
    // The IN argument type goes inside the parentheses and the RETURN type after "returns",
    // followed by language and called_on_null_input.
    val tax = create(CassFunction::class.java, shop, "name" to "tax", "routineKind" to DasRoutine.Kind.FUNCTION, "language" to "java", "calledOnNullInput" to true)
    create(BasicArgument::class.java, tax, "name" to "amount", "argumentDirection" to ArgumentDirection.IN, "dasType" to "decimal")
    create(BasicArgument::class.java, tax, "name" to "", "argumentDirection" to ArgumentDirection.RETURN, "dasType" to "decimal")
    // The aggregate has no arguments, so its description begins "aggregate()".
    val avg = create(CassAggregate::class.java, shop, "name" to "average", "routineKind" to DasRoutine.Kind.AGGREGATE, "stateType" to "tuple<int, bigint>",
                     "stateFunc" to "avg_state")
    assertEquals(listOf("main durable_writes: true replication: {'class': 'SimpleStrategy'}", "table comment: all orders default_time_to_live = 86400",
                        "text static", "((id, shop), day, ts) clustering order by (day desc, ts asc)", "index (note)", "custom index (???)",
                        "function(decimal) returns decimal language: java called_on_null_input: true",
                        "aggregate() state_type: tuple<int, bigint> state_func: avg_state"),
                 describe(Dbms.CASSANDRA, shop, orders, note, key, ix, broken, tax, avg))

    // Backup mode OFF is expected as backup(no), and the dist style as diststyle(KEY).
    val clicks = create(RsTable::class.java, null, "name" to "clicks", "backupMode" to RsTableBackupMode.OFF, "distStyle" to RsTableDistStyle.KEY)
    // The sort key order does not appear in the column description; it only orders the table's
    // sortkey list, so ts (1) comes before url (2) although url was created first.
    val url = create(RsTableColumn::class.java, clicks, "name" to "url", "dasType" to "varchar(200)", "sortKeyOrder" to 2, "encoding" to "zstd", "distKey" to true)
    create(RsTableColumn::class.java, clicks, "name" to "ts", "dasType" to "timestamp", "sortKeyOrder" to 1)
    // Expected as superuser, the connection limit, then each config entry, all joined by commas.
    val ann = create(RsUser::class.java, null, "name" to "ann", "superRole" to true, "connectionLimit" to 5L, "config" to listOf("search_path=public"))
    // The expected text gives this schema kind as hive metastore, after the database name and uri.
    val ext = create(RsExternalSchema::class.java, null, "name" to "spectrum", "schemaKind" to 2, "databaseName" to "hive_db", "uri" to "hive.local")
    assertEquals(listOf("table diststyle(KEY) backup(no) sortkey(ts, url)", "varchar(200) distkey encode(zstd)",
                        "superuser, connection limit: 5, search_path=public", "database name: hive_db, uri: hive.local, kind: hive metastore"),
                 describe(Dbms.REDSHIFT, clicks, url, ann, ext))

    // A routine from a library is expected as its language, library and class, with no argument
    // list.
    val add2 = create(VertRoutine::class.java, null, "name" to "add2", "routineType" to VertRoutineType.FUNCTION, "language" to "C++",
                      "libraryName" to "mylib", "className" to "Add2Factory")
    val bob = create(VertUser::class.java, null, "name" to "bob", "resourcePool" to "general", "memoryCap" to "1G")
    // Only the flex flag is set, so the expected description is "flex table".
    val logs = create(VertTable::class.java, null, "name" to "logs", "flex" to true)
    // In the expected description the second argument of _nextval_oid is replaced by **, while the
    // sequence name is kept.
    val id = create(VertTableColumn::class.java, logs, "name" to "id", "dasType" to "int", "defaultExpression" to "_nextval_oid('public.s1', 45035996273704980)")
    assertEquals(listOf("function language C++ library mylib class Add2Factory", "user resourcePool general memoryCap 1G", "flex table",
                        "int default _nextval_oid('public.s1', **)"), describe(Dbms.VERTICA, add2, bob, logs, id))
  }
}
