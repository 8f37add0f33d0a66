/*
 * Tests the Snowflake introspector against an in-memory H2 database whose tables take the shape of
 * Snowflake SHOW outputs. The test creates and fills those tables, gets the introspector from the
 * factory registered for SNOWFLAKE, and runs introspect. It then walks the resulting model from
 * databases to schemas, tables, columns and dynamic tables, comparing rendered strings. Last, the
 * single registered statistics provider is given the finished introspector, and the newest event
 * of the statistics group is checked. The tables must exist before introspect runs, and the
 * statistics are logged only after the run.
 */
package com.intellij.database.dialects.snowflake

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dialects.snowflake.introspector.SFlakeIntrospector
import com.intellij.database.dialects.snowflake.model.SFlakeRoot
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.introspection.DBIntrospectorStatsProvider
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.basic.BasicModelFactory.create
import com.intellij.database.model.basic.BasicModelFactory.properties
import com.intellij.ide.plugins.PluginHost
import com.intellij.internal.statistic.StructuredIdeActivity
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.sql.DriverManager

/** The Snowflake introspector registered for SNOWFLAKE reads its SHOW outputs (held by H2) into the model; its statistics are logged. */
class SFlakeIntrospectionTest {
  /**
   * The expression body ends in assertEquals, so the function returns Unit and compiles to the
   * void method JUnit expects; use closes the H2 connection whether the assertions pass or throw.
   */
  @Test
  fun catalogue() = DriverManager.getConnection("jdbc:h2:mem:sflake").use { c ->
    c.createStatement().use {
      // The rows are picked for edge cases: HR has an empty options string and a null retention
      // time; the dynamic table's text holds a whitespace-only line and an empty line between its
      // two real lines; and the NOTE default is written with doubled quotes, so the stored value
      // is 'x' with its quotes.
      it.execute("""
        create table show_databases(name varchar, comment varchar, options varchar, retention_time int);
        insert into show_databases values ('SALES', 'shop', 'TRANSIENT', 3), ('HR', null, '', null);
        create table show_schemas(database_name varchar, name varchar, comment varchar, options varchar);
        insert into show_schemas values ('SALES', 'PUBLIC', null, 'MANAGED ACCESS'), ('SALES', 'STAGE', 'raw', 'TRANSIENT'), ('HR', 'PUBLIC', null, '');
        create table show_tables(database_name varchar, schema_name varchar, name varchar, comment varchar, cluster_by varchar);
        insert into show_tables values ('SALES', 'PUBLIC', 'ORDERS', 'all orders', 'LINEAR(DAY)'), ('SALES', 'PUBLIC', 'ITEMS', null, null);
        create table show_dynamic_tables(database_name varchar, schema_name varchar, name varchar, text varchar, target_lag varchar);
        insert into show_dynamic_tables values ('SALES', 'PUBLIC', 'DAILY', 'create dynamic table DAILY' || char(10) || '  ' || char(10) || char(10) || 'as select 1', '1 hour');
        create table show_columns(database_name varchar, schema_name varchar, table_name varchar, column_name varchar, data_type varchar,
          "default" varchar, comment varchar, ordinal int);
        insert into show_columns values
          ('SALES', 'PUBLIC', 'ORDERS', 'ID', '{"type":"FIXED","precision":38,"scale":0,"nullable":false}', null, null, 1),
          ('SALES', 'PUBLIC', 'ORDERS', 'NOTE', '{"type":"TEXT","length":200}', '''x''', 'free text', 2),
          ('SALES', 'PUBLIC', 'ITEMS', 'PRICE', '{"type":"FIXED","precision":10,"scale":2}', null, null, 1),
          ('SALES', 'PUBLIC', 'ITEMS', 'WHEN', 'TIMESTAMP_NTZ(9)', null, null, 2);
      """)
    }
    // The !! fails the test if no factory is registered for SNOWFLAKE, and the cast fails if the
    // factory returns another introspector type; the ModelFactory lambda gives the introspector a
    // new SFlakeRoot with no parent.
    val introspector = DBIntrospector.Factory.forDbms(Dbms.SNOWFLAKE)!!.createIntrospector(
      DBIntrospectionContext(DatabaseConnection(c)), Dbms.SNOWFLAKE, ModelFactory { create(SFlakeRoot::class.java, null) }) as SFlakeIntrospector
    // The introspector reads the H2 tables here, so the model below is empty until this call
    // returns.
    introspector.introspect()

    val root = introspector.model.root as SFlakeRoot
    // HR sorts before SALES although SALES was inserted first; the suffix is added only for
    // transient databases, so HR's empty options give no flag, while SALES ('TRANSIENT', 3)
    // renders as "SALES true 3".
    assertEquals(listOf("HR", "SALES true 3"), root.databases.toList().map { "${it.name}" + if (it.isTransientDb) " true ${it.retentionTime}" else "" })
    val sales = root.databases.get("SALES")!!
    // Each keyword in the options column sets its own flag: 'MANAGED ACCESS' gives PUBLIC
    // false/true and 'TRANSIENT' gives STAGE true/false.
    assertEquals(listOf("PUBLIC false true", "STAGE true false"), sales.schemas.toList().map { "${it.name} ${it.isTransientSc} ${it.isManagedAccess}" })
    val public = sales.schemas.get("PUBLIC")!!
    // ITEMS has a null cluster_by, which stays null in the model and prints as "null" in the
    // template.
    assertEquals(listOf("ITEMS null", "ORDERS LINEAR(DAY)"), public.tables.toList().map { "${it.name} ${it.clusterBy}" })
    // a data type that is no JSON object is not known
    assertEquals(listOf("ORDERS.ID NUMBER(38) null", "ORDERS.NOTE VARCHAR(200) 'x'", "ITEMS.PRICE NUMBER(10,2) null", "ITEMS.WHEN unknown null"),
                 public.tables.toList().flatMap { t -> t.columns.toList().map { "${t.name}.${it.name} ${it.dasType.description} ${it.defaultExpression}" } }
                   .sortedBy { it.startsWith("ITEMS") })
    // single() fails if the schema holds zero dynamic tables or more than one.
    val daily = public.dynamicTables.toList().single()
    // The whitespace-only line and the empty line are expected to be dropped, leaving one newline
    // between the two statement lines, while target_lag is kept as given.
    assertEquals("create dynamic table DAILY\nas select 1 1 hour", "${daily.sourceText!!.text} ${daily.targetLag}")

    // stage properties could not be read (no such output here): the statistics tell so
    val provider = PluginHost.get().extensions<DBIntrospectorStatsProvider>(DBIntrospectorStatsProvider.EP_NAME).single()
    // single() requires exactly one provider on the extension point, and a new
    // StructuredIdeActivity is passed for this one call.
    provider.logStatistics(StructuredIdeActivity(), introspector)
    // Only the newest event is compared, as a pair of event id and data map; the map must hold
    // exactly these two entries, with show_limit equal to 10000.
    assertEquals("snowflake.parameters" to mapOf("no_stage_properties" to true, "show_limit" to 10000), DBIntrospectorStatsProvider.GROUP.events.last())
  }
}
