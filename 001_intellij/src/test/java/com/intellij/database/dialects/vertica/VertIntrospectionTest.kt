/*
 * Recreates part of Vertica's catalogue, the v_internal and v_catalog schemas, in an in-memory H2
 * database, and registers two static Java methods of this class as H2 aliases named
 * current_database and export_objects. It then calls the project's VertIntroQueries one by one
 * through a single DBTransaction and checks the rows each yields for databases, schemas, tables,
 * view sources, constraint columns and one exported view source. The rows carry object ids that
 * the queries join on, so the ids in the inserts must stay consistent with the objectId given to
 * the schema below.
 */
package com.intellij.database.dialects.vertica

import com.intellij.database.dialects.vertica.introspector.VertIntroQueries
import com.intellij.database.dialects.vertica.model.VertDatabase
import com.intellij.database.dialects.vertica.model.VertRoot
import com.intellij.database.dialects.vertica.model.VertSchema
import com.intellij.database.dialects.vertica.model.VertView
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.basic.BasicModelFactory
import com.intellij.database.util.Version
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.sql.DriverManager

/** Vertica's catalogue (v_internal and v_catalog, held by H2) read by the project's queries. */
class VertIntrospectionTest {
  companion object {
    /**
     * Makes "sales" the current database, which the database query is expected to list first.
     */
    @JvmStatic
    fun currentDatabase() = "sales"

    /**
     * Ignores dest and ksafe and echoes the name it is given, so the test can see how the query
     * quotes and qualifies it.
     */
    @JvmStatic
    fun exportObjects(dest: String, name: String, ksafe: Boolean) = "CREATE VIEW $name AS SELECT 1"
  }

  /**
   * The expression body ends in assertEquals, so it returns Unit; use closes the connection even
   * when an assertion fails.
   */
  @Test
  fun catalogue() = DriverManager.getConnection("jdbc:h2:mem:vert").use { c ->
    val me = VertIntrospectionTest::class.java.name
    c.createStatement().use {
      // The edge rows: 'part' has mastertable 20 and is expected to be left out of the tables;
      // clicks has flextable_format 'json' and istemp true; view_definition is varchar(20) and
      // 'SELECT * FROM orders' is exactly 20 characters long.
      it.execute("""
        create alias current_database for "$me.currentDatabase";
        create alias export_objects for "$me.exportObjects";
        create schema v_internal; create schema v_catalog;
        create table v_internal.vs_databases(oid bigint, name varchar);
        insert into v_internal.vs_databases values (1, 'archive'), (2, 'sales');
        create table v_internal.vs_schemata(oid bigint, name varchar, issys boolean, defaultinheritprivileges boolean, nspowner bigint);
        insert into v_internal.vs_schemata values (10, 'public', false, true, 100), (11, 'v_monitor', true, false, 100);
        create table v_internal.vs_comments(objectoid bigint, comment varchar);
        insert into v_internal.vs_comments values (10, 'main schema'), (20, 'all orders');
        create table v_catalog.users(user_id bigint, user_name varchar);
        insert into v_catalog.users values (100, 'dbadmin');
        create table v_internal.vs_tables(oid bigint, name varchar, istemp boolean, flextable_format varchar, mastertable bigint, schema bigint);
        insert into v_internal.vs_tables values (20, 'orders', false, '', 0, 10), (21, 'clicks', true, 'json', 0, 10), (22, 'part', false, '', 20, 10);
        create table v_catalog.views(table_id bigint, view_definition varchar(20), table_schema_id bigint);
        insert into v_catalog.views values (30, 'SELECT * FROM orders', 10), (31, 'SELECT 1', 10);
        create table v_catalog.constraint_columns(table_id bigint, constraint_id bigint, column_name varchar, reference_column_name varchar,
          reference_table_name varchar, reference_table_schema varchar, constraint_type char, table_schema varchar);
        insert into v_catalog.constraint_columns values (22, 40, 'order_id', 'id', 'orders', 'public', null, 'public');
      """)
    }
    // One transaction wraps the connection and serves every query below.
    val tx = DBTransaction(c)
    // the current database comes first
    assertEquals(listOf("sales", "archive"), VertIntroQueries.retrieveDatabases(tx).map { it.name })

    // The database is made directly, with a root at version 12.0, and given to the schema query as
    // its parent.
    val db = VertDatabase("sales", VertRoot(Version.of(12, 0)))
    // The schema comments come from vs_comments by oid (only oid 10 has one), and the owner comes
    // from nspowner 100 matched in users.
    assertEquals(listOf("public main schema false true dbadmin", "v_monitor null true false dbadmin"),
                 VertIntroQueries.retrieveSchemas(tx, db).map { "${it.name} ${it.comment} ${it.is_system} ${it.inherit_privileges} ${it.owner}" })

    // objectId 10 matches the schema column of vs_tables and the table_schema_id of the views,
    // which the following queries are expected to filter on.
    val public = BasicModelFactory.create(VertSchema::class.java, null, "name" to "public", "objectId" to 10L, "database" to db)
    val tables = mutableListOf<String>()
    VertIntroQueries.processTables(tx, public) { tables += "${it.id} ${it.name} ${it.comment} ${it.is_temp} ${it.is_flex}" }
    // 'part' is missing because its mastertable is not zero; clicks is temporary and flex, and
    // only orders has a comment.
    assertEquals(listOf("20 orders all orders false false", "21 clicks null true true"), tables)

    // a source as long as its column may have been cut: the code tells from the column's precision
    val sources = mutableListOf<String>()
    VertIntroQueries.processViewSources(tx, public) { v, cut -> sources += "${v.id} $cut" }
    // View 30's source has 20 characters, equal to the column precision, so it counts as cut; view
    // 31's has 8, so it does not.
    assertEquals(listOf("30 true", "31 false"), sources)

    val fkColumns = mutableListOf<String>()
    VertIntroQueries.processConstraintColumns(tx, public) { fkColumns += "${it.name} ${it.ref_schema_name}.${it.ref_table_name}.${it.ref_name}" }
    // The row is expected to carry the referenced schema, table and column names as stored in the
    // constraint row.
    assertEquals(listOf("order_id public.orders.id"), fkColumns)

    // The view name has a space, so the name passed to export_objects is the schema-qualified,
    // double-quoted one, and the alias echoes it into the text.
    assertEquals("CREATE VIEW public.\"Sales View\" AS SELECT 1", VertIntroQueries.retrieveViewSource(tx, BasicModelFactory.create(VertView::class.java, public, "name" to "Sales View")))
  }
}
