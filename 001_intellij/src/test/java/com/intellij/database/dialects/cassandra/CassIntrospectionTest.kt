/*
 * Recreates a small Cassandra system_schema in an in-memory H2 database and runs the project's
 * Cassandra introspection queries against it through DBTransaction. Each named query reads
 * keyspaces, columns or functions, with the last two scoped to one keyspace. The returned rows are
 * mapped onto result objects whose fields the test checks. The test also covers two standalone
 * helpers: turning the replication JSON into a Cassandra map literal, and translating a marshal
 * class type name into CQL type syntax.
 */
package com.intellij.database.dialects.cassandra

import com.intellij.database.dialects.cassandra.introspector.CassIntroQueries
import com.intellij.database.dialects.cassandra.introspector.jsonToCassandraMapLiteral
import com.intellij.database.dialects.cassandra.introspector.parseDataType
import com.intellij.database.dialects.cassandra.model.properties.CassKeyColumn.Companion.ClusteringOrder
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.openapi.diagnostic.Logger
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.sql.DriverManager

/** Cassandra's catalogue (system_schema, held by H2) read with the project's named queries and mapped onto its result classes. */
class CassIntrospectionTest {
  /**
   * A named in-memory H2 database lives only while this connection is open, and use closes it at
   * the end, so each run starts empty.
   */
  @Test
  fun catalogue() = DriverManager.getConnection("jdbc:h2:mem:cass").use { c ->
    c.createStatement().use {
      // Table and column names match what the queries select. The 'none' and 'desc' clustering
      // orders and the -1 position are the inputs whose mapping is checked below.
      it.execute("""
        create schema system_schema;
        create table system_schema.keyspaces(keyspace_name varchar, durable_writes boolean, replication varchar);
        insert into system_schema.keyspaces values ('shop', true, '{"class": "org.apache.cassandra.locator.SimpleStrategy", "replication_factor": "3"}'),
          ('logs', false, '{"class": "NetworkTopologyStrategy", "dc1": "2"}');
        create table system_schema.columns(keyspace_name varchar, table_name varchar, column_name varchar, type varchar, kind varchar,
          clustering_order varchar, position int);
        insert into system_schema.columns values ('shop', 'orders', 'id', 'uuid', 'partition_key', 'none', 0),
          ('shop', 'orders', 'day', 'date', 'clustering', 'desc', 0), ('shop', 'orders', 'total', 'decimal', 'regular', 'none', -1),
          ('logs', 'events', 'id', 'uuid', 'partition_key', 'none', 0);
        create table system_schema.functions(keyspace_name varchar, function_name varchar, argument_types varchar array,
          argument_names varchar array, body varchar, called_on_null_input boolean, language varchar, return_type varchar);
        insert into system_schema.functions values ('shop', 'tax', array['decimal', 'int'], array['amount', 'rate'], 'return amount;', true, 'java', 'decimal');
      """)
    }
    val queries = CassIntroQueries.QUERIES
    // DBTransaction wraps the open connection; tx.run executes a named query with its arguments
    // and returns the mapped rows.
    val tx = DBTransaction(c)
    val log = Logger.getInstance(CassIntrospectionTest::class.java)

    val schemas = tx.run(queries.retrieveSchemas3)
    // Rows come back in insertion order, shop before logs, and durable_writes is mapped onto
    // durableWrites.
    assertEquals(listOf("shop" to true, "logs" to false), schemas.map { it.name to it.durableWrites })
    // The JSON's double quotes become single quotes, while keys, values and their order are kept.
    assertEquals("{'class': 'org.apache.cassandra.locator.SimpleStrategy', 'replication_factor': '3'}", jsonToCassandraMapLiteral(schemas[0].replication!!, log))

    // The "shop" argument filters out the column of logs.events.
    val columns = tx.run(queries.retrieveColumns3, "shop")
    // kind maps partition_key, clustering and regular to PARTITIONING, CLUSTERING and REGULAR.
    // Clustering order 'none' becomes ASC on the partition key but null on the regular column, and
    // 'desc' becomes DESC.
    assertEquals(listOf("orders.id PARTITIONING ASC", "orders.day CLUSTERING DESC", "orders.total REGULAR null"),
                 columns.map { "${it.tableName}.${it.colName} ${it.k} ${it.order}" })
    // Checks the enum constant itself, not only its string form.
    assertEquals(ClusteringOrder.DESC, columns[1].order)

    // single() also asserts that the keyspace holds exactly one function.
    val function = tx.run(queries.retrieveFunctions, "shop").single()
    // The H2 varchar array arrives as an array; toList lets the test compare it by content and
    // order.
    assertEquals(listOf("decimal", "int"), function.argument_types!!.toList())
    // Nested marshal classes translate recursively: UTF8Type→varchar, Int32Type→int,
    // ListType→list<…>, FrozenType→frozen<…>, and MapType→map<key, value> with a comma and space
    // between the two.
    assertEquals("map<varchar, frozen<list<int>>>", parseDataType("org.apache.cassandra.db.marshal.MapType(org.apache.cassandra.db.marshal.UTF8Type," +
      "org.apache.cassandra.db.marshal.FrozenType(org.apache.cassandra.db.marshal.ListType(org.apache.cassandra.db.marshal.Int32Type)))"))
  }
}
