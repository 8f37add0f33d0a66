/*
 * Checks the scripts that the registered helper for each DBMS writes for create, alter and drop.
 * The model elements are built in memory with BasicModelFactory.create from property-name/value
 * pairs, and each element is attached to its parent by passing the parent. Each test compares
 * exact script text and, where the generator cannot fill something in, the recorded errors. The H2
 * and Derby scripts are also executed against in-memory databases, so they must be valid SQL as
 * well as match. The DB2 test also checks how a call request maps OUT parameters.
 */
package com.intellij.database.dialects.ddl

import com.intellij.database.Dbms
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.datagrid.DataRequest
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.db2.model.*
import com.intellij.database.dialects.db2.model.properties.Db2PartitionMode
import com.intellij.database.dialects.couchbase.model.*
import com.intellij.database.dialects.derby.model.*
import com.intellij.database.dialects.exasol.model.*
import com.intellij.database.dialects.exasol.model.properties.ExaScriptType
import com.intellij.database.dialects.h2.model.*
import com.intellij.database.dialects.redshift.model.*
import com.intellij.database.dialects.redshift.model.properties.*
import com.intellij.database.dialects.hive.model.*
import com.intellij.database.dialects.spark.SparkDialectBase
import com.intellij.database.dialects.spark.model.*
import com.intellij.database.model.ArgumentDirection
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.basic.BasicArgument
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModelFactory.create
import com.intellij.database.model.basic.BasicReferenceInfo
import com.intellij.database.model.properties.Password
import com.intellij.database.model.properties.SourceText
import com.intellij.database.run.actions.RoutineExecutionHelper
import com.intellij.database.util.SearchPath
import com.intellij.ide.plugins.PluginHost
import com.intellij.openapi.project.HostProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.math.BigInteger
import java.sql.DriverManager

/** "Generate DDL": the helper registered for a database writes the scripts of elements made through the model factory. */
class DdlGenerationTest {
  /**
   * forDbms returns null when no helper is registered; !! turns that into a test failure.
   */
  private fun helper(dbms: Dbms) = ScriptGeneratorHelper.forDbms(dbms)!!
  /**
   * Splits on ";\n", trims, strips a trailing ';' and skips empty pieces, then runs each statement
   * on one connection. For example, "a;\nb;" runs "a" and then "b".
   */
  private fun run(url: String, script: String) = DriverManager.getConnection(url).use { c ->
    script.split(";\n").map { it.trim().removeSuffix(";") }.filter { it.isNotEmpty() }.forEach { c.createStatement().execute(it) }
  }
  /**
   * Shortens the BigInteger values that SequenceIdentity takes.
   */
  private fun n(v: Long) = BigInteger.valueOf(v)

  @Test
  fun h2() {
    val h2 = helper(Dbms.H2)
    val t = create(H2Table::class.java, null, "name" to "ORDERS", "comment" to "all orders")
    val id = create(H2TableColumn::class.java, t, "name" to "ID", "dasType" to "INTEGER", "notNull" to true)
    create(H2TableColumn::class.java, t, "name" to "NOTE", "dasType" to "VARCHAR(40)", "defaultExpression" to "'none'", "comment" to "free text")
    // A unique index over both columns; it comes out after the table's comment statements because
    // the list order is kept.
    val ix = create(H2Index::class.java, t, "name" to "ORDERS_NOTE", "colNames" to listOf("ID", "NOTE"), "unique" to true)
    // The first two SequenceIdentity values are the start and the increment, seen as "start with
    // 100 increment by 5".
    val seq = create(H2Sequence::class.java, null, "name" to "ORDER_SEQ", "sequenceIdentity" to SequenceIdentity(n(100), n(5), null, null, null))
    val role = create(H2Role::class.java, null, "name" to "CLERK", "comment" to "desk")
    // Output follows the list order, and each table or role is followed by its comment statements.
    // Only NOTE has a column comment, so ID gets none.
    val script = h2.generateCreate(listOf(t, ix, seq, role))
    assertEquals("""
      create table ORDERS
      (
          ID INTEGER not null,
          NOTE VARCHAR(40) default 'none'
      );
      comment on table ORDERS is 'all orders';
      comment on column ORDERS.NOTE is 'free text';
      create unique index ORDERS_NOTE on ORDERS(ID, NOTE);
      create sequence ORDER_SEQ start with 100 increment by 5;
      create role CLERK;
      comment on role CLERK is 'desk';""".trimIndent(), script.text)
    val t2 = create(H2Table::class.java, null, "name" to "ORDERS2", "comment" to "all orders")
    val id2 = create(H2TableColumn::class.java, t2, "name" to "ORDER_ID", "dasType" to "BIGINT", "notNull" to true)
    val note2 = create(H2TableColumn::class.java, t2, "name" to "NOTE")
    // Against seq, only the increment (5 to 10) and the fourth value (unset to 9999) change, so
    // only those two clauses appear.
    val seq2 = create(H2Sequence::class.java, null, "name" to "ORDER_SEQ", "sequenceIdentity" to SequenceIdentity(n(100), n(10), null, n(9999), null))
    // The list order is column, table, sequence, yet the table rename comes first. The column
    // statements therefore already use ORDERS2. The column's rename and its type change, INTEGER
    // to BIGINT, are separate statements.
    val alter = h2.generateAlter(listOf(ElementAlteration(id, id2), ElementAlteration(t, t2), ElementAlteration(seq, seq2)))
    assertEquals("""
      alter table ORDERS rename to ORDERS2;
      alter sequence ORDER_SEQ increment by 10 maxvalue 9999;
      alter table ORDERS2 alter column ID rename to ORDER_ID;
      alter table ORDERS2 alter column ORDER_ID BIGINT not null;""".trimIndent(), alter.text)
    val drop = h2.generateDrop(listOf(ix, note2, t2))
    // A column drop becomes an alter of its table, and the drops keep the list order.
    assertEquals("drop index ORDERS_NOTE;\nalter table ORDERS2 drop column NOTE;\ndrop table ORDERS2;", drop.text)
    // Executes all three scripts in one connection. An H2 in-memory database without
    // DB_CLOSE_DELAY is discarded when that connection closes, so the later run starts empty.
    run("jdbc:h2:mem:ddl", script.text + "\n" + alter.text + "\n" + drop.text)
    // a mixed-case or reserved name is quoted, so H2 creates the table and column under those names
    val odd = create(H2Table::class.java, null, "name" to "Order")
    create(H2TableColumn::class.java, odd, "name" to "GROUP", "dasType" to "INTEGER")
    val oddScript = h2.generateCreate(listOf(odd)).text
    // "Order" has mixed case and GROUP is a reserved word, so both are double-quoted, while plain
    // upper-case names elsewhere are not.
    assertEquals("create table \"Order\"\n(\n    \"GROUP\" INTEGER\n);", oddScript)
    run("jdbc:h2:mem:ddl", oddScript)
    val user = h2.generateCreate(listOf(create(H2User::class.java, null, "name" to "BOB", "admin" to true)))
    // With no password in the model, "???" takes its place and the error "password unavailable" is
    // recorded.
    assertEquals("create user BOB password ??? admin;", user.text)
    assertEquals(listOf("password unavailable"), user.errors)
  }

  @Test
  fun derby() {
    val derby = helper(Dbms.DERBY)
    // Sends Derby's log file to the temp directory instead of the working directory.
    System.setProperty("derby.stream.error.file", System.getProperty("java.io.tmpdir") + "/derby.log")
    val t = create(DerbyTable::class.java, null, "name" to "ITEMS")
    create(DerbyTableColumn::class.java, t, "name" to "ID", "dasType" to "INTEGER", "notNull" to true)
    val price = create(DerbyTableColumn::class.java, t, "name" to "PRICE", "dasType" to "DOUBLE")
    val ix = create(DerbyIndex::class.java, t, "name" to "ITEMS_PRICE", "colNames" to listOf("PRICE"))
    // Built with routine() below: one DOUBLE argument plus a DOUBLE return value.
    val f = routine(DerbyRoutine::class.java, DerbyArgument::class.java, "ABS_OF", DasRoutine.Kind.FUNCTION, "externalName" to "java.lang.Math.abs")
    // A procedure gets one BIGINT argument and no return value.
    val p = routine(DerbyRoutine::class.java, DerbyArgument::class.java, "SLEEP", DasRoutine.Kind.PROCEDURE, "externalName" to "java.lang.Thread.sleep")
    val script = derby.generateCreate(listOf(t, ix, f, p))
    assertEquals("""
      create table ITEMS
      (
          ID INTEGER not null,
          PRICE DOUBLE
      );
      create index ITEMS_PRICE on ITEMS(PRICE);
      create function ABS_OF(X DOUBLE)
          returns DOUBLE
          external name 'java.lang.Math.abs'
          language java
          parameter style java;
      create procedure SLEEP(X BIGINT)
          external name 'java.lang.Thread.sleep'
          language java
          parameter style java;""".trimIndent(), script.text)
    val f2 = routine(DerbyRoutine::class.java, DerbyArgument::class.java, "ABS_OF", DasRoutine.Kind.FUNCTION, "externalName" to "java.lang.StrictMath.abs")
    // Only the external name changed, yet the function is altered by dropping and recreating it.
    val alter = derby.generateAlter(listOf(ElementAlteration(f, f2)))
    assertEquals("""
      drop function ABS_OF;
      create function ABS_OF(X DOUBLE)
          returns DOUBLE
          external name 'java.lang.StrictMath.abs'
          language java
          parameter style java;""".trimIndent(), alter.text)
    val t2 = create(DerbyTable::class.java, null, "name" to "GOODS")
    val id2 = create(DerbyTableColumn::class.java, t2, "name" to "ID", "dasType" to "INTEGER", "notNull" to true)
    // COST is not-null while PRICE was nullable, so the alteration adds a separate "not null"
    // statement after the rename.
    val cost = create(DerbyTableColumn::class.java, t2, "name" to "COST", "dasType" to "DOUBLE", "notNull" to true)
    val renamed = derby.generateAlter(listOf(ElementAlteration(price, cost), ElementAlteration(t, t2)))
    // The table is renamed first, so the column rename already refers to GOODS.
    assertEquals("rename table ITEMS to GOODS;\nrename column GOODS.PRICE to COST;\nalter table GOODS alter column COST not null;", renamed.text)
    val drop = derby.generateDrop(listOf(id2, t2, f))
    // id2's parent is t2, so the column drop names GOODS.
    assertEquals("alter table GOODS drop column ID;\ndrop table GOODS;\ndrop function ABS_OF;", drop.text)
    // All four scripts run in order on one in-memory Derby database created by the URL.
    run("jdbc:derby:memory:ddl;create=true", listOf(script, alter, renamed, drop).joinToString("\n") { it.text })
  }

  /**
   * Builds a routine under no parent with the given kind and extra properties, then adds its
   * arguments.
   */
  private fun <R : BasicElement, A : BasicElement> routine(kind: Class<R>, arg: Class<A>, name: String, rk: DasRoutine.Kind, vararg props: Pair<String, Any?>): R {
    val r = create(kind, null, "name" to name, "routineKind" to rk, *props)
    // Functions get an unnamed RETURN argument first, which becomes "returns DOUBLE".
    if (rk == DasRoutine.Kind.FUNCTION) create(arg, r, "name" to "", "argumentDirection" to ArgumentDirection.RETURN, "dasType" to "DOUBLE")
    // The single IN argument X is DOUBLE for functions and BIGINT for procedures, matching the
    // parameter types of the external Java methods.
    create(arg, r, "name" to "X", "argumentDirection" to ArgumentDirection.IN, "dasType" to if (rk == DasRoutine.Kind.FUNCTION) "DOUBLE" else "BIGINT")
    return r
  }

  @Test
  fun hive() {
    val hive = helper(Dbms.HIVE)
    val t = create(HiveTable::class.java, null, "name" to "logs")
    create(HiveTableColumn::class.java, t, "name" to "msg", "dasType" to "string")
    val ix = create(HiveIndex::class.java, t, "name" to "logs_msg", "colNames" to listOf("msg"), "type" to "compact",
                    "indexTableRefInfo" to BasicReferenceInfo(listOf("idx", "logs_msg_t")), "comment" to "it's fast")
    // temporary makes it "create temporary function"; the f2 function created below has no such
    // flag and drops as "drop function f2".
    val fn = create(HiveFunction::class.java, null, "name" to "to_upper", "className" to "com.acme.Upper", "temporary" to true)
    val macro = create(HiveMacro::class.java, null, "name" to "twice")
    create(BasicArgument::class.java, macro, "name" to "n", "dasType" to "int")
    val mv = create(HiveMatView::class.java, null, "name" to "recent", "comment" to "last day", "properties" to mapOf("k" to "v"),
                    "sourceText" to SourceText("select * from logs"))
    // Output keeps this list order, so the macro comes last even though it was created before the
    // view.
    val script = hive.generateCreate(listOf(t, ix, fn, mv, macro))
    assertEquals("""
      create table logs
      (
          msg string
      );
      create index logs_msg on table logs(msg) as 'compact'
      with deferred rebuild
      in table idx.logs_msg_t
      comment 'it\'s fast';
      create temporary function to_upper as 'com.acme.Upper';
      create materialized view recent
      comment 'last day'
      tblproperties ('k'='v') as
          select * from logs;
      create temporary macro twice(n int);""".trimIndent(), script.text)
    val drop = hive.generateDrop(listOf(fn, create(HiveFunction::class.java, null, "name" to "f2"), ix, mv))
    assertEquals("drop temporary function to_upper;\ndrop function f2;\ndrop index logs_msg on logs;\ndrop materialized view recent;", drop.text)
    val t2 = create(HiveTable::class.java, null, "name" to "old logs")
    // Only the name differs between t and t2, so a single rename results, with the spaced name
    // backtick-quoted.
    assertEquals("alter table logs rename to `old logs`;", hive.generateAlter(listOf(ElementAlteration(t, t2))).text)
  }

  @Test
  fun spark() {
    val spark = helper(Dbms.SPARK)
    val fn = create(SparkFunction::class.java, null, "name" to "f1")
    val t = create(SparkTable::class.java, null, "name" to "events")
    val id = create(SparkTableColumn::class.java, t, "name" to "id", "dasType" to "bigint")
    val script = spark.generateCreate(listOf(t, fn))
    // The function has no class name, so "as ???" is written and the error is recorded.
    assertEquals("create table events\n(\n    id bigint\n);\ncreate function f1 as ???;", script.text)
    assertEquals(listOf("no class name"), script.errors)
    // The new column sits in a separate table object with the same name "events". The alteration
    // renames the column and then changes its type.
    val id2 = create(SparkTableColumn::class.java, create(SparkTable::class.java, null, "name" to "events"), "name" to "event id", "dasType" to "string")
    assertEquals("alter table events rename column id to `event id`;\nalter table events alter column `event id` type string;",
                 spark.generateAlter(listOf(ElementAlteration(id, id2))).text)
    // The Databricks helper inherits the Spark mapping, so its function also lacks a class name.
    val databricks = helper(Dbms.DATABRICKS).generateCreate(listOf(create(DatabricksFunction::class.java, null, "name" to "f2")))
    assertEquals("create function f2 as ???;", databricks.text)
    // Only the registered dialects deriving from SparkDialectBase are kept, in extension order.
    val dialects = PluginHost.get().extensions<Any>("com.intellij.database.dialect").filterIsInstance<SparkDialectBase>()
    // For the same inputs, the Spark dialect prefixes the catalog "main" to the search path, while
    // Databricks keeps "cat.sales".
    assertEquals(listOf("Apache Spark: main.cat.sales", "Databricks: cat.sales"),
                 dialects.map { it.displayName + ": " + it.searchPathFor("main", "cat.sales") })
  }

  @Test
  fun couchbase() {
    val cb = helper(Dbms.COUCHBASE)
    val bucket = create(CouchbaseBucket::class.java, null, "name" to "travel")
    // unique makes this the primary index, created with no column list. numReplica goes into the
    // WITH object as num_replica.
    val primary = create(CouchbaseIndex::class.java, bucket, "name" to "#primary", "unique" to true, "numReplica" to 1)
    // Columns listed in reverseColNames get DESC. deferBuild and numPartition go into the WITH
    // object, which puts defer_build first in the expected output.
    val byCity = create(CouchbaseIndex::class.java, bucket, "name" to "by_city", "colNames" to listOf("city", "age"), "reverseColNames" to listOf("age"),
                        "condition" to "type = 'hotel'", "partition" to "hash(city)", "numPartition" to 4, "deferBuild" to true, "using" to "gsi")
    assertEquals("""
      create primary index `#primary` on travel with { "num_replica": 1 };
      create index by_city on travel(city, age DESC) partition by hash(city) where type = 'hotel' using gsi with { "defer_build": true, "num_partition": 4 };""".trimIndent(),
                 cb.generateCreate(listOf(primary, byCity)).text)
    // The drops follow the inline Couchbase drop producer: no name for the primary index, and
    // keyspace.name for the other.
    assertEquals("drop primary index on travel;\ndrop index travel.by_city;", cb.generateDrop(listOf(primary, byCity)).text)
  }

  @Test
  fun exasol() {
    val exa = helper(Dbms.EXASOL)
    val t = create(ExaTable::class.java, null, "name" to "SALES", "comment" to "daily")
    // Columns marked distKey are gathered into "distribute by ID, SHOP" inside the table body, in
    // column order.
    create(ExaTableColumn::class.java, t, "name" to "ID", "dasType" to "DECIMAL(18,0)", "distKey" to true)
    create(ExaTableColumn::class.java, t, "name" to "SHOP", "dasType" to "VARCHAR(20)", "distKey" to true)
    // NONE matches no column. It is still printed, and the error "unresolved column NONE" is
    // recorded. global makes the statement "enforce global index".
    val ix = create(ExaIndex::class.java, t, "name" to "I", "colNames" to listOf("SHOP", "NONE"), "global" to true)
    // A UDF script with an IN and a RETURN argument prints as a scalar script with a returns
    // clause, and the statement ends with a "/" line instead of ';'.
    val script = create(ExaScript::class.java, null, "name" to "TWICE", "scriptType" to ExaScriptType.UDF)
    create(BasicArgument::class.java, script, "name" to "N", "argumentDirection" to ArgumentDirection.IN, "dasType" to "DOUBLE")
    create(BasicArgument::class.java, script, "name" to "", "argumentDirection" to ArgumentDirection.RETURN, "dasType" to "DOUBLE")
    // A password that is present is written double-quoted after "identified by".
    val user = create(ExaUser::class.java, null, "name" to "ANN", "password" to Password("s3cret"))
    // The two-part adapter reference prints as ADAPTERS.HIVE, and each property gets its own line
    // with the value single-quoted.
    val vs = create(ExaVirtualSchema::class.java, null, "name" to "HIVE_VS", "adapterRefInfo" to BasicReferenceInfo(listOf("ADAPTERS", "HIVE")),
                    "properties" to listOf(ExaVirtualSchema.Property("CONNECTION_NAME", "HIVE_CONN"), ExaVirtualSchema.Property("SCHEMA", "default")))
    // The connection has a user but no password, so "identified by ???" is written and the second
    // error is recorded.
    val conn = create(ExaConnection::class.java, null, "name" to "FTP", "connectionString" to "ftp://x", "user" to "bob")
    val created = exa.generateCreate(listOf(t, ix, script, user, vs, conn))
    assertEquals("""
      create table SALES
      (
          ID DECIMAL(18,0),
          SHOP VARCHAR(20),
          distribute by ID, SHOP
      );
      comment on table SALES is 'daily';
      enforce global index on SALES(SHOP, NONE);
      create scalar script TWICE(N DOUBLE) returns DOUBLE
      /
      create user ANN identified by "s3cret";
      create virtual schema HIVE_VS using ADAPTERS.HIVE with
          CONNECTION_NAME = 'HIVE_CONN'
          SCHEMA = 'default';
      create connection FTP to 'ftp://x' user 'bob' identified by ???;""".trimIndent(), created.text)
    // Errors are listed in the order of the elements that caused them.
    assertEquals(listOf("unresolved column NONE", "password unavailable"), created.errors)
    val altered = exa.generateAlter(listOf(ElementAlteration(user, create(ExaUser::class.java, null, "name" to "ANNA", "password" to Password("n3w")))))
    // The rename comes first, so the password change already targets the new name.
    assertEquals("rename user ANN to ANNA;\nalter user ANNA identified by \"n3w\";", altered.text)
    val t2 = create(ExaTable::class.java, null, "name" to "SALES2", "comment" to "daily")
    // The comment is the same on both sides, so only the rename is written.
    assertEquals("rename table SALES to SALES2;", exa.generateAlter(listOf(ElementAlteration(t, t2))).text)
    assertEquals("drop user ANN;", exa.generateDrop(listOf(user)).text)
  }

  @Test
  fun redshift() {
    val rs = helper(Dbms.REDSHIFT)
    // backupMode OFF prints as "backup no" and distStyle KEY as "diststyle key".
    val t = create(RsTable::class.java, null, "name" to "clicks", "backupMode" to RsTableBackupMode.OFF, "distStyle" to RsTableDistStyle.KEY)
    val url = create(RsTableColumn::class.java, t, "name" to "url", "dasType" to "varchar(200)", "sortKeyOrder" to 2, "encoding" to "raw")
    // Sort keys are ordered by sortKeyOrder, not by column order: ts (1) comes before url (2) in
    // "sortkey(ts, url)".
    create(RsTableColumn::class.java, t, "name" to "ts", "dasType" to "timestamp", "sortKeyOrder" to 1)
    val root = create(RsRoot::class.java, null, "name" to "dev")
    create(RsUser::class.java, root, "name" to "ann", "objectId" to 101L)
    create(RsUser::class.java, root, "name" to "bob", "objectId" to 102L)
    // Member ids are matched to the users' objectId under the same root and printed in memberIds
    // order. So 102 comes before 101.
    val group = create(RsGroup::class.java, root, "name" to "analysts", "memberIds" to listOf(102L, 101L))
    // iamRole is null, so "iam_role ???" is written and the error "no iam role" is recorded.
    val ext = create(RsExternalSchema::class.java, null, "name" to "spectrum", "schemaKind" to 2, "databaseName" to "hive_db",
                     "uri" to "172.10.10.10", "port" to "9083", "iamRole" to null)
    // The datashare name is double-quoted and the namespace single-quoted in the generated
    // statement.
    val shared = create(RsSharedDatabase::class.java, null, "name" to "sales_share", "sharedDatabaseType" to RsSharedDatabaseType.SHARED,
                        "datashareName" to "sales", "datashareNamespace" to "ns-1")
    val script = rs.generateCreate(listOf(t, group, ext, shared))
    assertEquals("""
      create table clicks
      (
          url varchar(200) encode raw,
          ts timestamp
      ) backup no
      diststyle key
      sortkey(ts, url);
      create group analysts with user bob, ann;
      create external schema spectrum
      from hive metastore
      database 'hive_db'
          uri '172.10.10.10' port 9083
      iam_role ???;
      create database sales_share from datashare "sales" of namespace 'ns-1';""".trimIndent(), script.text)
    assertEquals(listOf("no iam role"), script.errors)
    // url2 is another column of the same table t. It differs in name, type and encoding, giving a
    // rename, a comment line for the type change that cannot be written, and an encoding change.
    val url2 = create(RsTableColumn::class.java, t, "name" to "link", "dasType" to "varchar(400)", "sortKeyOrder" to 2, "encoding" to "zstd")
    assertEquals("alter table clicks rename column url to link;\n-- ??? cannot alter dasType of column clicks.url\nalter table clicks alter column link encode zstd;",
                 rs.generateAlter(listOf(ElementAlteration(url, url2))).text)
    // The external table drops through the Redshift producer with the schema quoted, and the
    // materialized view through the base drop.
    assertEquals("drop table \"spectrum\".ev;\ndrop materialized view daily;", rs.generateDrop(listOf(create(RsExternalTable::class.java, null, "name" to "ev", "schemaName" to "spectrum"),
                                                                   create(RsMatView::class.java, null, "name" to "daily"))).text)
  }

  @Test
  fun db2() {
    val db2 = helper(Dbms.DB2)
    // HASHING partitioning with ID at partitionHashIndex 0 gives "distribute by hash (ID)".
    // pageFreePercentage adds nothing to the expected text.
    val t = create(Db2Table::class.java, null, "name" to "EMP", "partitionMode" to Db2PartitionMode.HASHING, "pageFreePercentage" to 10)
    val id = create(Db2TableColumn::class.java, t, "name" to "ID", "dasType" to "INTEGER", "notNull" to true, "partitionHashIndex" to 0)
    // inlineLength and hidden print as "inline length 200 implicitly hidden".
    create(Db2TableColumn::class.java, t, "name" to "DOC", "dasType" to "CLOB(1M)", "inlineLength" to 200, "hidden" to true)
    // xmlPattern and xmlStoredType add the "generate key using xmlpattern ... as sql ..." clause.
    val ix = create(Db2Index::class.java, t, "name" to "EMP_DOC", "colNames" to listOf("DOC"), "xmlPattern" to "/emp/name", "xmlStoredType" to "VARCHAR(40)")
    val r = create(Db2Routine::class.java, null, "name" to "RAISE", "routineKind" to DasRoutine.Kind.PROCEDURE, "comment" to "yearly")
    // IN arguments get no keyword, while OUT and INOUT are prefixed with "out" and "inout".
    listOf("PCT" to ArgumentDirection.IN, "NEW_SALARY" to ArgumentDirection.OUT, "LOG" to ArgumentDirection.INOUT).forEach { (name, dir) ->
      create(BasicArgument::class.java, r, "name" to name, "argumentDirection" to dir, "dasType" to "DECIMAL(9,2)")
    }
    // The routine has no body, so "???" stands in and the error "no routine body" is recorded. Its
    // comment statement names the routine by argument types.
    val script = db2.generateCreate(listOf(t, ix, r))
    assertEquals("""
      create table EMP
      (
          ID INTEGER not null,
          DOC CLOB(1M) inline length 200 implicitly hidden
      ) distribute by hash (ID);
      create index EMP_DOC on EMP(DOC) generate key using xmlpattern '/emp/name' as sql VARCHAR(40);
      create procedure RAISE(PCT DECIMAL(9,2), out NEW_SALARY DECIMAL(9,2), inout LOG DECIMAL(9,2))
          ???;
      comment on procedure RAISE(DECIMAL(9,2), DECIMAL(9,2), DECIMAL(9,2)) is 'yearly';""".trimIndent(), script.text)
    assertEquals(listOf("no routine body"), script.errors)
    val t2 = create(Db2Table::class.java, null, "name" to "STAFF", "partitionMode" to Db2PartitionMode.HASHING, "pageFreePercentage" to 10)
    // Same name, but the type changes to BIGINT and notNull goes from true to false, so there are
    // two alter-column statements after the table rename. They are followed by the reorg call for
    // STAFF.
    val id2 = create(Db2TableColumn::class.java, t2, "name" to "ID", "dasType" to "BIGINT", "notNull" to false, "partitionHashIndex" to 0)
    assertEquals("""
      rename table EMP to STAFF;
      alter table STAFF alter column ID set data type BIGINT;
      alter table STAFF alter column ID drop not null;
      call sysproc.admin_cmd('reorg table STAFF');""".trimIndent(), db2.generateAlter(listOf(ElementAlteration(id, id2), ElementAlteration(t, t2))).text)
    // The drop names the procedure by its argument-type signature.
    assertEquals("drop procedure RAISE(DECIMAL(9,2), DECIMAL(9,2), DECIMAL(9,2));", db2.generateDrop(listOf(r)).text)
    val call = RoutineExecutionHelper.EP.forDbms(Dbms.DB2)!!.makeRequest(HostProject("p", "/tmp"), LocalDataSource(), object : DataRequest.OwnerEx {},
                                                               "call RAISE(?, ?, ?)", r, SearchPath.of(null, "HR")) as DataRequest.CallRequest
    // Only OUT and INOUT arguments become out parameters. Their indices 1 and 2 match the
    // zero-based positions of their placeholders, with PCT at 0.
    assertEquals(listOf("NEW_SALARY" to 1, "LOG" to 2), call.statements.single().outParameters.map { it.name to it.index })
  }
}
