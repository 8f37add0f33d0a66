/*
 * Recreates part of ClickHouse's system database in in-memory H2, together with a
 * currentDatabase() SQL function, and runs the ClickHouse introspection queries against it. It
 * checks the order in which schemas are listed. It also checks how table listing changes its query
 * to fit the server version held by the CHouseRoot of the schema passed in.
 */
package com.intellij.database.dialects.clickhouse

import com.intellij.database.dialects.clickhouse.introspector.CHouseIntroQueries
import com.intellij.database.dialects.clickhouse.model.CHouseLikeTable
import com.intellij.database.dialects.clickhouse.model.CHouseRoot
import com.intellij.database.dialects.clickhouse.model.CHouseSchema
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.ObjectKind
import com.intellij.database.util.Version
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.sql.DriverManager

/** ClickHouse's catalogue (the system database, held by H2) read by the project's queries for a server version. */
class CHouseIntrospectionTest {
  companion object {
    @JvmStatic
    fun currentDatabase() = "shop"
  }

  @Test
  fun catalogue() = DriverManager.getConnection("jdbc:h2:mem:chouse").use { c ->
    c.createStatement().use {
      // The alias has to exist before any query runs, because the queries call currentDatabase().
      it.execute("""
        create alias currentDatabase for "${CHouseIntrospectionTest::class.java.name}.currentDatabase";
        create schema system;
        create table system.databases(name varchar);
        insert into system.databases values ('default'), ('shop'), ('logs');
        create table system.tables(database varchar, uuid varchar, name varchar, engine varchar, is_temporary boolean, comment varchar);
        insert into system.tables values ('shop', 'u1', 'orders', 'MergeTree', false, 'all orders'), ('shop', 'u2', 'tmp', 'Memory', true, null),
          ('logs', 'u3', 'events', 'Log', false, null);
      """)
    }
    val tx = DBTransaction(c)
    // The current database comes first, then the others in table order: shop, default, logs.
    assertEquals(listOf("shop", "default", "logs"), CHouseIntroQueries.retrieveSchemas(tx))

    // a 21.8 server has uuids and comments; a 1.1 server neither: the query asks for nulls instead
    val shop = CHouseSchema("shop", CHouseRoot(Version.of(21, 8)))
    val tables = mutableListOf<String>()
    // The callback runs with each row as receiver, so uuid, name and the other fields are read
    // from that row. Only shop's tables come back, not logs.events.
    CHouseIntroQueries.processTables(tx, shop) { tables += "$uuid $name $engine $is_temporary $comment" }
    assertEquals(listOf("u1 orders MergeTree false all orders", "u2 tmp Memory true null"), tables)
    val old = mutableListOf<String>()
    // For a 1.1 server, uuid and comment come back null, and is_temporary reads false even for
    // tmp.
    CHouseIntroQueries.processTables(tx, CHouseSchema("shop", CHouseRoot(Version.of(1, 1)))) { old += "$uuid $name $is_temporary $comment" }
    assertEquals(listOf("null orders false null", "null tmp false null"), old)
  }
}
