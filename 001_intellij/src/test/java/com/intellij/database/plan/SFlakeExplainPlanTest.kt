/*
 * Covers Snowflake's explain-plan provider through the shared `plan` helper. Tab-separated plan
 * rows, given out of order, are linked by their id and parent-id columns into one tree under the
 * row with no parent. The explain task prefixes the statement with "explain ", and an analyze
 * request is refused.
 */
package com.intellij.database.plan

import com.intellij.database.Dbms
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.util.DdlBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** Snowflake's explain-plan provider, taken from the host, reads tabular plan rows into the plan tree. */
class SFlakeExplainPlanTest {
  @Test
  fun snowflake() {
    // The columns map to id, parent id, operation, object, then alias, expressions,
    // partitionsTotal, partitionsAssigned and bytesAssigned, as the expected tree shows. Cells
    // reading "null" do not appear among the node's properties or object.
    val (provider, tree) = plan(Dbms.SNOWFLAKE, """
      2	1	TableScan	DB.PUBLIC.CUSTOMER	C	NAME, CITY	8	3	4096
      0		Result	null	null	C.NAME	null	null	null
      3	1	TableScan	DB.PUBLIC.ORDERS	O	ID	4	4	1024
      1	0	Join	null	null	C.ID = O.CUSTOMER	null	null	null""".trimIndent())
    assertEquals("""
      Result null {expressions=C.NAME}
        Join null {expressions=C.ID = O.CUSTOMER}
          TableScan DB.PUBLIC.CUSTOMER {alias=C, expressions=NAME, CITY, partitionsTotal=8, partitionsAssigned=3, bytesAssigned=4096}
          TableScan DB.PUBLIC.ORDERS {alias=O, expressions=ID, partitionsTotal=4, partitionsAssigned=4, bytesAssigned=1024}
      """.trimIndent(), tree)
    val task = provider.createRawExplainTask(LocalDataSource(), false)!!
    assertEquals("explain select 1", task.sqlExplainPlan(DdlBuilder(), "select 1").toString())
    // Asking for analyze throws instead of returning null, with the message checked below.
    val e = assertThrows<UnsupportedOperationException> { provider.createRawExplainTask(LocalDataSource(), true) }
    assertEquals("EXPLAIN ANALYZE is not supported by Snowflake", e.message)
  }
}
