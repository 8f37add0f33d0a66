package com.intellij.database.dialects.snowflake

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.types.DasTypeSystemImpl
import com.intellij.database.dialects.snowflake.model.*
import com.intellij.database.dialects.snowflake.types.SFlakeArrayType
import com.intellij.database.model.ArgumentDirection
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.basic.BasicModelFactory.create
import com.intellij.database.model.basic.BasicReferenceInfo
import com.intellij.database.model.properties.Password
import com.intellij.database.model.properties.SourceText
import com.intellij.database.script.generator.ScriptingOptionStatic
import com.intellij.database.script.generator.ScriptingOptions
import com.intellij.database.types.DasType
import com.intellij.database.types.DasTypeCategory
import com.intellij.database.types.DasTypeSystemBase
import com.intellij.openapi.util.TextRange
import com.intellij.sql.dialects.SqlDialectImplUtilCore
import com.intellij.sql.dialects.snowflake.psi.SFlakeCreateStreamStatement
import com.intellij.sql.psi.SqlReference
import com.intellij.sql.psi.SqlTableReference
import com.intellij.sql.psi.SqlTableType
import com.intellij.sql.psi.impl.SqlImplUtil
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.math.BigInteger
import com.intellij.database.model.properties.BasicReferenceInfo as InlineRef

/** "Generate DDL" for Snowflake and its type system, both taken from the host by database. */
class SFlakeDdlTest {
  private val sf = ScriptGeneratorHelper.forDbms(Dbms.SNOWFLAKE)!!
  private fun n(v: Long) = BigInteger.valueOf(v)
  private fun ref(vararg names: String) = BasicReferenceInfo(names.toList())

  @Test
  fun scripts() {
    val db = create(SFlakeDatabase::class.java, null, "name" to "SALES", "retentionTime" to 7)
    val sc = create(SFlakeSchema::class.java, db, "name" to "RAW", "managedAccess" to true, "comment" to "landing")
    val t = create(SFlakeTable::class.java, sc, "name" to "ORDERS", "clusterBy" to "ID", "comment" to "all orders")
    val idSeq = create(SFlakeSequence::class.java, null, "name" to "", "sequenceIdentity" to SequenceIdentity(null, n(10), null, null, n(100)))
    create(SFlakeTableColumn::class.java, t, "name" to "ID", "dasType" to "NUMBER(38, 0)", "notNull" to true, "sequenceRefInfo" to InlineRef(listOf(), idSeq))
    create(SFlakeTableColumn::class.java, t, "name" to "TAGS", "dasType" to "ARRAY(VARCHAR)")
    create(SFlakeTableColumn::class.java, t, "name" to "NOTE", "dasType" to "varchar( 40 )", "collation" to "en-ci", "comment" to "free text")
    val key = create(SFlakeKey::class.java, t, "name" to "PK_ORDERS", "colNames" to listOf("ID"), "primary" to true)
    val seq = create(SFlakeSequence::class.java, sc, "name" to "ORDER_SEQ", "sequenceIdentity" to SequenceIdentity(n(1), n(5), null, null, null), "comment" to "ids")
    val dyn = create(SFlakeDynamicTable::class.java, sc, "name" to "DAILY", "targetLag" to "1 hour", "warehouseRefInfo" to ref("WH"),
                     "sourceText" to SourceText("select ID from ORDERS"))
    val view = create(SFlakeView::class.java, sc, "name" to "V", "secure" to true, "sourceText" to SourceText("create view V as select 1"))
    val stream = create(SFlakeStream::class.java, sc, "name" to "S", "targetRefInfo" to ref("ORDERS"), "appendOnly" to true)
    val task = create(SFlakeTask::class.java, sc, "name" to "T1", "warehouseRefInfo" to ref("WH"), "schedule" to "5 minute",
                      "sourceText" to SourceText("insert into LOG select 1"))
    val wh = create(SFlakeWarehouse::class.java, null, "name" to "WH", "size" to "XSMALL", "autoSuspend" to 60)
    val user = create(SFlakeUser::class.java, null, "name" to "ANN", "loginName" to "ann", "password" to Password("s3cret"), "defaultRoleRefInfo" to ref("ANALYST"))
    val fmt = create(SFlakeFormat::class.java, sc, "name" to "CSV1", "type" to "csv", "properties" to mapOf("skip_header" to "1"))
    val fn = create(SFlakeRoutine::class.java, sc, "name" to "TWICE", "routineKind" to DasRoutine.Kind.FUNCTION, "language" to "sql", "sourceText" to SourceText("x * 2"))
    create(SFlakeRoutineArgument::class.java, fn, "name" to "X", "argumentDirection" to ArgumentDirection.IN, "dasType" to "NUMBER")
    create(SFlakeRoutineArgument::class.java, fn, "name" to "", "argumentDirection" to ArgumentDirection.RETURN, "dasType" to "NUMBER")
    val proc = create(SFlakeRoutine::class.java, sc, "name" to "ECHO", "routineKind" to DasRoutine.Kind.PROCEDURE, "executeAsOwner" to false, "sourceText" to SourceText("return MSG;"))
    create(SFlakeRoutineArgument::class.java, proc, "name" to "MSG", "argumentDirection" to ArgumentDirection.IN, "dasType" to "VARCHAR")
    create(SFlakeRoutineArgument::class.java, proc, "name" to "", "argumentDirection" to ArgumentDirection.RETURN, "dasType" to "VARCHAR")
    val ix = create(SFlakeIndex::class.java, t, "name" to "IX_NOTE", "colNames" to listOf("NOTE"), "includedColNames" to listOf("TAGS"))
    val compact = ScriptingOptions().apply { set(ScriptingOptionStatic.USE_COMPACT_DEFINITION, true) }
    val script = sf.generateCreate(listOf(db, sc, t, key, ix, seq, dyn, view, stream, task, wh, user, fmt, fn, proc), compact)
    assertEquals("""
      create database SALES
          data_retention_time_in_days = 7;
      create schema RAW
          with managed access
          comment = 'landing';
      create table ORDERS
      (
          ID NUMBER(38,0) not null identity(100, 10),
          TAGS array(VARCHAR),
          NOTE varchar(40) collate 'en-ci' comment 'free text'
      )
      cluster by (ID)
      comment = 'all orders';
      alter table ORDERS add constraint PK_ORDERS primary key (ID);
      create index IX_NOTE on ORDERS(NOTE) include ("TAGS");
      create sequence ORDER_SEQ
          start with 1
          increment by 5
          comment = 'ids';
      create dynamic table DAILY target_lag = '1 hour' warehouse = WH as select ID from ORDERS;
      create secure view V as
          select 1;
      create stream S
          on table ORDERS
          append_only = true;
      create task T1
          warehouse = WH
          schedule = '5 minute'
          as
          insert into LOG select 1;
      create warehouse WH
          warehouse_size = 'XSMALL'
          auto_suspend = 60;
      create user ANN
          login_name = 'ann'
          password = 's3cret'
          default_role = ANALYST;
      create file format CSV1
          type = csv
          skip_header = 1;
      create function TWICE(X NUMBER)
          returns NUMBER
          as ${'$'}${'$'}x * 2${'$'}${'$'};
      create procedure ECHO(MSG VARCHAR)
          returns VARCHAR
          language javascript
          execute as caller
          as ${'$'}${'$'}return MSG${'$'}${'$'};""".trimIndent(), script.text)
    assertEquals(listOf<String>(), script.errors)
    val dyn2 = create(SFlakeDynamicTable::class.java, sc, "name" to "DAILY2", "targetLag" to "5 minutes", "warehouseRefInfo" to ref("WH"),
                      "sourceText" to SourceText("select ID from ORDERS"))
    assertEquals("alter dynamic table DAILY rename to DAILY2;\nalter dynamic table DAILY2 set target_lag = '5 minutes';",
                 sf.generateAlter(listOf(ElementAlteration(dyn, dyn2))).text)
    assertEquals("drop function TWICE(NUMBER);", sf.generateDrop(listOf(fn)).text)
    val view2 = create(SFlakeView::class.java, sc, "name" to "V2", "secure" to true, "sourceText" to SourceText("create view V as select 1"))
    assertEquals("alter view V rename to V2;", sf.generateAlter(listOf(ElementAlteration(view, view2))).text)
    val noType = sf.generateCreate(listOf(create(SFlakeFormat::class.java, null, "name" to "F")))
    assertEquals("create file format F\n    type = ???;", noType.text)
    assertEquals(listOf("no type"), noType.errors)
  }

  @Test
  fun ifNotExistsViewCommentUnnamedForeignKey() {
    val t = create(SFlakeTable::class.java, null, "name" to "T")
    val v = create(SFlakeView::class.java, null, "name" to "V", "comment" to "c", "sourceText" to SourceText("create view V as select 1"))
    val options = ScriptingOptions().apply { set(ScriptingOptionStatic.IF_NOT_EXISTS, true); set(ScriptingOptionStatic.USE_COMPACT_DEFINITION, true) }
    assertEquals("create table if not exists T\n(\n)\ndata_retention_time_in_days = 1;\ncreate view V comment = 'c' as\n    select 1;",
                 sf.generateCreate(listOf(t, v), options).text)
    val fk = create(SFlakeForeignKey::class.java, t, "colNames" to listOf("A", "B"))
    assertEquals("alter table T drop foreign key (A, B);", sf.generateDrop(listOf(fk)).text)
  }

  @Test
  fun typeSystem() {
    val ts = DasTypeSystemImpl.forDbms(Dbms.SNOWFLAKE)!!
    assertEquals(listOf(DasTypeCategory.STRING, DasTypeCategory.REAL, DasTypeCategory.TIMESTAMP, DasTypeCategory.RECORD, DasTypeCategory.BYTES,
                        DasTypeCategory.ARRAY, DasTypeCategory.ARRAY),
                 listOf("STRING", "NUMBER", "TIMESTAMP_NTZ", "OBJECT", "BIT", "ARRAY(NUMBER)", "NUMBER[]").map { ts.getTypeCategoryByName(it) })
    assertEquals(listOf("varchar", "varchar", "float", "integer", "geography", "variant"),
                 listOf("STRING", "TEXT", "DECIMAL", "INT", "GEOGRAPHY", "VARIANT").map { ts.getNormalizedTypeName(it) })
    val array = ts.parse("ARRAY(NUMBER(10, 2))")
    assertTrue(array is SFlakeArrayType)
    assertEquals(listOf("array(NUMBER(10,2))", "array", "varchar", "boolean"),
                 listOf(array, ts.parse("array"), ts.stringType, ts.booleanType).map { ts.typeScript(it) })
    // a stream has its table's columns and the change-tracking ones
    fun stream(targetType: DasType) = object : SFlakeCreateStreamStatement {
      override val targetTableReference = object : SqlTableReference {
        override val qualifierExpression = null
        override val name = "ORDERS"
        override val dasType = targetType
      }
    }
    fun columns(resolved: SFlakeCreateStreamStatement) = (ts.getDasType(object : SqlReference {
      override fun getElement() = resolved
      override fun getRangeInElement() = TextRange.EMPTY_RANGE
      override fun resolve() = resolved
    }, resolved, null) as SqlTableType).columns.map { it.text }
    val orders = SqlImplUtil.createType(listOf(SqlDialectImplUtilCore.col(null, null, "ID", ts.parse("NUMBER"), false)), null)
    assertEquals(listOf("ID NUMBER", "METADATA\$ACTION varchar", "METADATA\$ISUPDATE boolean", "METADATA\$ROW_ID varchar"), columns(stream(orders)))
    assertEquals(listOf<String>(), columns(stream(DasTypeSystemBase.UNKNOWN)))
  }
}
