/*
 * Fills an in-memory H2 database with tables and Java aliases shaped like the Greenplum system
 * catalogue, points the introspector registered for Greenplum at it through one JDBC connection,
 * and checks the model. The checks cover tablespaces, the current database and its schemas, tables
 * with columns, partitions and distribution, external and foreign tables, enum types, collations,
 * operator families and foreign-data wrappers. It then deletes some catalogue rows and runs
 * introspect again on the same introspector and context, so the second pass updates the model the
 * first one built.
 */
package com.intellij.database.dialects.greenplum

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dialects.greenplum.introspector.GPlumIntrospector
import com.intellij.database.dialects.greenplum.model.GPlumRoot
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.model.ModelFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import java.sql.DriverManager

/** The introspector registered for Greenplum reads its catalogue (held by H2) into the model, then again incrementally. */
class GPlumIntrospectionTest {
  /**
   * use closes the connection when the test ends, and with it the named in-memory database.
   */
  @Test
  fun catalogue() = DriverManager.getConnection("jdbc:h2:mem:gplum").use { c ->
    fun sql(text: String) = c.createStatement().use { it.execute(text) }
    // pg_encoding_to_char maps code 6 to UTF8 and any other code to SQL_ASCII, so the external
    // tables with encodings 6 and 0 read back as those names. The rows include cases the
    // assertions show as skipped: a dropped column, a system column with attnum -1, partition
    // child tables, system schemas, and a policy row for oid 999 with no table.
    sql("""
      create alias version as 'String v() { return "PostgreSQL 9.4.26 (Greenplum Database 6.25.3 build commit:1)"; }';
      create alias current_database as 'String d() { return "shop"; }';
      create alias txid_current as 'long x() { return 812; }';
      create alias pg_encoding_to_char as 'String e(int c) { return c == 6 ? "UTF8" : "SQL_ASCII"; }';
      create table pg_database(oid bigint, datname varchar); insert into pg_database values (1, 'postgres'), (16384, 'shop');
      create table pg_roles(rolname varchar, rolsuper boolean); insert into pg_roles values (current_user, true);
      create table pg_tablespace(oid bigint, spcname varchar); insert into pg_tablespace values (1664, 'pg_global'), (1663, 'pg_default');
      create table pg_namespace(oid bigint, nspname varchar);
      insert into pg_namespace values (11, 'pg_catalog'), (2200, 'public'), (6104, 'gp_toolkit'), (17000, 'sales');
      create table pg_class(oid bigint, relname varchar, relnamespace bigint, relkind char, relstorage char, xmin bigint);
      insert into pg_class values (100, 'orders', 2200, 'r', 'h', 700), (101, 'orders_1_prt_2023', 2200, 'r', 'h', 701),
        (102, 'orders_1_prt_other', 2200, 'r', 'h', 701), (110, 'events', 2200, 'r', 'x', 702), (111, 'export', 2200, 'r', 'x', 703),
        (120, 'big_orders', 2200, 'v', 'v', 704), (200, 'refunds', 17000, 'r', 'h', 705), (130, 'sales_s3', 2200, 'f', 'f', 706);
      create table pg_type(oid bigint, typname varchar, typnamespace bigint);
      insert into pg_type values (20, 'int8', 11), (1043, 'varchar', 11), (1082, 'date', 11), (3000, 'mood', 2200);
      create table pg_enum(enumtypid bigint, enumlabel varchar); insert into pg_enum values (3000, 'sad'), (3000, 'happy'), (3000, 'ok');
      create table pg_attribute(attrelid bigint, attname varchar, attnum int, atttypid bigint, attnotnull boolean, attisdropped boolean);
      insert into pg_attribute values (100, 'id', 1, 20, true, false), (100, 'day', 2, 1082, false, false), (100, 'old', 3, 20, false, true),
        (100, 'note', 4, 1043, false, false), (100, 'ctid', -1, 20, true, false), (110, 'line', 1, 1043, false, false),
        (120, 'id', 1, 20, false, false), (200, 'id', 1, 20, true, false),
        (130, 'region', 2, 1043, false, false), (130, 'amount', 1, 20, true, false);
      create table pg_attrdef(adrelid bigint, adnum int, adsrc varchar); insert into pg_attrdef values (100, 4, '''-''');
      create table pg_exttable(reloid bigint, urilocation varchar array, execlocation varchar array, fmttype char, fmtopts varchar,
        command varchar, rejectlimit int, rejectlimittype char, encoding int, writable boolean);
      insert into pg_exttable values (110, array['gpfdist://etl:8081/*.csv'], array['ALL_SEGMENTS'], 'c', ' delimiter '','' ', null, 10, 'r', 6, false),
        (111, array['gpfdist://etl:8082/out.txt'], array['ALL_SEGMENTS'], 't', 'delimiter ''|''', null, null, null, 0, true);
      create table pg_partition(oid bigint, parrelid bigint, parkind char, parlevel int, paristemplate boolean, paratts varchar);
      insert into pg_partition values (500, 100, 'r', 0, false, '2');
      create table pg_partition_rule(oid bigint, paroid bigint, parchildrelid bigint, parparentrule bigint, parname varchar,
        parisdefault boolean, parruleord int, parrangestartincl boolean, parrangeendincl boolean, parrangestart varchar,
        parrangeend varchar, parrangeevery varchar, parlistvalues varchar);
      insert into pg_partition_rule values (600, 500, 101, 0, '2023', false, 1, true, false, '''2023-01-01''', '''2024-01-01''', ' ', null),
        (601, 500, 102, 0, 'other', true, 0, false, false, null, null, null, null);
      create table gp_distribution_policy(localoid bigint, distkey varchar);
      insert into gp_distribution_policy values (100, '1'), (110, ''), (200, '1'), (999, '2');
      create table pg_collation(oid bigint, collname varchar, collnamespace bigint); insert into pg_collation values (900, 'de_DE', 2200);
      create table pg_opfamily(oid bigint, opfname varchar, opfnamespace bigint); insert into pg_opfamily values (800, 'mood_ops', 2200);
      create table pg_opclass(oid bigint, opcname varchar, opcnamespace bigint, opcfamily bigint); insert into pg_opclass values (810, 'mood_btree', 2200, 800);
      create table pg_operator(oid bigint, oprname varchar); insert into pg_operator values (820, '<'), (821, '=');
      create table pg_amop(amopfamily bigint, amopstrategy int, amopopr bigint); insert into pg_amop values (800, 3, 821), (800, 1, 820);
      create table pg_amproc(amprocfamily bigint, amprocnum int, amproc varchar); insert into pg_amproc values (800, 1, 'mood_cmp');
      create table pg_foreign_data_wrapper(oid bigint, fdwname varchar); insert into pg_foreign_data_wrapper values (300, 'pxf');
      create table pg_foreign_server(oid bigint, srvname varchar, srvfdw bigint); insert into pg_foreign_server values (311, 's3', 300), (310, 'hdfs', 300);
      create table pg_foreign_table(ftrelid bigint, ftserver bigint, ftoptions varchar array);
      insert into pg_foreign_table values (130, 311, array['resource=sales/*.csv', 'format=csv']);
      create table pg_user_mappings(umid bigint, usename varchar, srvid bigint); insert into pg_user_mappings values (320, 'gpadmin', 310);
    """)
    // The !! fails the test at once if nothing is registered for Greenplum; the factory is kept
    // for the outdated-check query at the end.
    val factory = DBIntrospector.Factory.forDbms(Dbms.GREENPLUM)!!
    val context = DBIntrospectionContext(DatabaseConnection(c))
    val introspector = factory.createIntrospector(context, Dbms.GREENPLUM, ModelFactory { GPlumRoot() }) as GPlumIntrospector
    introspector.introspect()

    val root = introspector.model.root as GPlumRoot
    // pg_default is listed first although it was inserted second.
    assertEquals(listOf("pg_default", "pg_global"), root.tablespaces.map { it.name })
    val db = root.databases.single()
    // Only the database that current_database names is loaded, and pg_catalog and gp_toolkit are
    // left out of its schemas.
    assertEquals(listOf("shop", "public", "sales"), listOf(db.name) + db.schemas.map { it.name })
    val public = db.schemas.get("public")!!
    // single() also shows that the partition children 101 and 102 are not listed as tables of
    // their own.
    val orders = public.tables.single()
    // stateNumber carries the xmin of each pg_class row: 700 for orders and 704 for the view.
    assertEquals(listOf("orders 700", "big_orders 704"), (public.tables + public.views).map { "${it.name} ${it.stateNumber}" })
    // The dropped column old and the system column ctid (attnum -1) are absent, and note takes its
    // default from the pg_attrdef row matched by relation oid 100 and column number 4.
    assertEquals(listOf("id int8 true null", "day date false null", "note varchar false '-'"),
                 orders.columns.map { "${it.name} ${it.dataType} ${it.notNull} ${it.defaultExpression}" })
    // The default partition other (rule order 0) comes before the range partition (order 1);
    // columns [2] comes from paratts, and the range partition's blank every value reads back as
    // null.
    assertEquals(listOf("other RANGE [2] true null null 0", "2023 RANGE [2] false '2023-01-01' null 1"),
                 orders.partitions.map { "${it.name} ${it.partitionKind} ${it.columns} ${it.defaultPartition} ${it.startValue} ${it.everyValue} ${it.order}" })
    // The tree lists child relation oids under the parent oid in the same rule order, so 102 comes
    // before 101.
    assertEquals(listOf(102L, 101L), orders.partitionsTree!!.getChildren(100))
    // Format codes c and t read as CSV and TEXT, the surrounding blanks of fmtopts are dropped,
    // and reject-limit type r reads as ROWS; export, which has no limits and no columns, keeps
    // nulls and an empty list.
    assertEquals(listOf("events CSV [gpfdist://etl:8081/*.csv] ALL_SEGMENTS delimiter ',' UTF8 10 ROWS false [line]",
                        "export TEXT [gpfdist://etl:8082/out.txt] ALL_SEGMENTS delimiter '|' SQL_ASCII null null true []"),
                 public.externalTables.map {
                   "${it.name} ${it.format} ${it.locations} ${it.execLocation} ${it.formatOptions} ${it.encoding} ${it.rejectLimit} " +
                   "${it.rejectLimitType} ${it.writable} ${it.columns.map { c -> c.name }}"
                 })
    // no policy row: no keys; an empty one: random; the row of a table not in the model (999) is passed over
    assertEquals(listOf("orders false [1]", "events true []", "export false []"),
                 (public.tables + public.externalTables).map { "${it.name} ${it.distributedRandomly} ${it.distributionKeys}" })
    // Enum labels come back as happy, ok, sad although they were inserted as sad, happy, ok.
    assertEquals(listOf("mood [happy, ok, sad]", "de_DE"), public.objectTypes.map { "${it.name} ${it.labels}" } + public.collations.map { it.name })
    // Operators are ordered by strategy number (1 before 3, though 3 was inserted first), and the
    // operator class joins its family through opcfamily.
    assertEquals(listOf("mood_ops [mood_btree] [1 <, 3 =] [1 mood_cmp]"),
                 public.operatorFamilies.map { "${it.name} ${it.operatorClasses.map { c -> c.name }} ${it.operators} ${it.procedures}" })
    // Servers are listed hdfs before s3 though they were inserted the other way round, and each
    // user mapping sits under the server its srvid names.
    assertEquals(listOf("pxf [hdfs [gpadmin], s3 []]"),
                 db.foreignDataWrappers.map { w -> "${w.name} ${w.foreignServers.map { s -> "${s.name} ${s.userMappings.map { it.name }}" }}" })
    // Columns follow attnum, so amount (1) comes before region (2) though region was inserted
    // first; the server is given by name, resolved from ftserver 311.
    assertEquals(listOf("sales_s3 s3 [resource=sales/*.csv, format=csv] [amount int8 true, region varchar false]"),
                 public.foreignTables.map { t -> "${t.name} ${t.foreignServer} ${t.options} ${t.columns.map { "${it.name} ${it.dataType} ${it.notNull}" }}" })
    // The outdated check is supported for a table but not for a tablespace.
    assertEquals(listOf(false, true), listOf(factory.isOutdatedCheckSupported(root.tablespaces.first()), factory.isOutdatedCheckSupported(orders)))

    // again, incrementally: what was dropped goes, what stays is the same element
    sql("delete from pg_class where oid in (102, 120); delete from pg_partition_rule where oid = 601; delete from pg_exttable where reloid = 111")
    // The deletes remove a partition child with its rule, the view, and export's pg_exttable row,
    // while export's pg_class row stays.
    introspector.introspect()
    // assertSame shows that the incremental pass keeps the existing element object instead of
    // building a new one.
    assertSame(orders, public.tables.single())
    // export no longer shows as an external table, and the partition list shrinks to the range
    // partition.
    assertEquals(listOf("2023", "events"), orders.partitions.map { it.name } + public.externalTables.map { it.name })
    // Neither pass recorded an error in the shared context.
    assertEquals(listOf(0, 0), listOf(public.views.count(), context.errors.size))
  }
}
