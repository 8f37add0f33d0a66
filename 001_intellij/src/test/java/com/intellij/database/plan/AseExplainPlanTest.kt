/*
 * Covers the Sybase ASE explain-plan provider, which the host finds by Dbms. It turns showplan
 * text into a plan tree and builds the explain script. When loading from a connection without
 * running, it wraps the statement in noexec. The internal `plan` helper is shared with the
 * Snowflake test in the same package: it creates the provider's builder for version 16, loads the
 * raw rows into the builder's raw data, builds the tree and renders it with `text`, so each test
 * compares one multi-line string.
 */
package com.intellij.database.plan

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DatabaseConnectionCore
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dialects.base.plan.AbstractExplainPlanProvider
import com.intellij.database.dialects.base.plan.AbstractPlanModelBuilder
import com.intellij.database.dialects.base.plan.PlanNode
import com.intellij.database.dialects.base.plan.RawPlanData
import com.intellij.database.dialects.sybase.plan.AsePlanModelBuilder
import com.intellij.database.util.DdlBuilder
import com.intellij.database.util.Version
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.lang.reflect.Proxy
import java.sql.Connection
import java.sql.Statement

/**
 * Each `!!` and the cast make the test fail at once if no provider is registered for the Dbms, if
 * the provider is not an AbstractExplainPlanProvider, or if the build yields no tree.
 */
internal fun plan(dbms: Dbms, rows: String): Pair<ExplainPlanProvider, String> {
  val provider = ExplainPlanProvider.forDbms(dbms)!!
  @Suppress("UNCHECKED_CAST")
  val builder = (provider as AbstractExplainPlanProvider).createBuilder(Version.of(16), false) as AbstractPlanModelBuilder<RawPlanData, *>
  val data = builder.createRawData().apply { load(rows) }
  return provider to text(builder.build(data)!!, "").trimEnd()
}

/**
 * Renders depth-first, one line per node: operation, object and properties map, with each child
 * level indented two more spaces, in child order. The last newline is trimmed by `plan`.
 */
private fun text(n: PlanNode, indent: String): String =
  "$indent${n.operation} ${n.`object`} ${n.properties}\n" + n.children.joinToString("") { text(it, "$indent  ") }

/** ASE's explain-plan provider, taken from the host, reads showplan lines into the plan tree. */
class AseExplainPlanTest {
  @Test
  fun ase() {
    // Two SCAN operators sit under a nested loop join under ROOT:EMIT. As the expected tree shows,
    // "(VA = n)" becomes the VA property, the join type becomes "kind", the table line becomes the
    // node's object, and the last scan line becomes "details".
    val (provider, tree) = plan(Dbms.SYBASE, """
      QUERY PLAN FOR STATEMENT 1 (at line 1).
          1 operator(s) under root
         |ROOT:EMIT Operator (VA = 3)
         |
         |   |NESTED LOOP JOIN Operator (Join Type: Inner Join) (VA = 2)
         |   |
         |   |   |SCAN Operator (VA = 0)
         |   |   |  FROM TABLE
         |   |   |  titles
         |   |   |  Table Scan.
         |   |
         |   |   |SCAN Operator (VA = 1)
         |   |   |  FROM TABLE
         |   |   |  sales
         |   |   |  Index : salesind""".trimIndent())
    assertEquals("""
      ROOT:EMIT null {VA=3}
        NESTED LOOP JOIN null {VA=2, kind=Join Type: Inner Join}
          SCAN titles {VA=0, details=Table Scan.}
          SCAN sales {VA=1, details=Index : salesind}
      """.trimIndent(), tree)
    // With the flag true, the script is the statement followed by a "go" line, with no explain
    // prefix.
    assertEquals("select * from titles\ngo\n", provider.createRawExplainTask(LocalDataSource(), true)!!.sqlExplainPlan(DdlBuilder(), "select * from titles").toString())
  }

  @Test
  fun planWithoutRun() {
    val executed = mutableListOf<String>()
    // The Statement proxy records the SQL of each execute call. For methods returning primitive
    // boolean it answers false, because a null returned there for a primitive type would throw a
    // NullPointerException.
    val statement = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Statement::class.java)) { _, m, a ->
      if (m.name == "execute") executed += a[0] as String
      if (m.returnType == java.lang.Boolean.TYPE) false else null
    }
    // Every Connection method returns the recording statement, so whichever statement-creating
    // call the builder makes ends up recording into `executed`.
    val connection = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Connection::class.java)) { _, _, _ -> statement } as Connection
    AsePlanModelBuilder().createRawData().load(DatabaseConnectionCore { connection }, "delete from sales", false)
    // The exact order matters: noexec is switched on before the statement and off after it, so the
    // delete is compiled but not run.
    assertEquals(listOf("set noexec on", "delete from sales", "set noexec off"), executed)
  }
}
