/*
 * Checks how DataBusGridUtil.handleUpdateGroup applies one group of updates. Per the assertions,
 * only the first AddRows of a group adds its rows, and an update that throws does not stop the
 * updates after it. Each new call starts a new group, whose first AddRows applies again.
 */
package com.intellij.database.util

import com.intellij.database.util.DataBusGridUtil.Companion.AddRows
import com.intellij.database.util.DataBusGridUtil.Companion.Update
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DataBusGridUpdateGroupTest {
  @Test
  fun onlyFirstAddRowsOfGroupIsApplied() = runBlocking {
    val grid = mutableListOf<Any?>()
    val edit = object : Update() { override fun apply() { grid.add("edited") } }
    val broken = object : Update() { override fun apply() { error("bad update") } }
    DataBusGridUtil.handleUpdateGroup(listOf(AddRows(grid, listOf(1, 2)), broken, AddRows(grid, listOf(3)), edit))
    assertEquals(listOf(1, 2, "edited"), grid)
    // a new group applies its first AddRows again
    DataBusGridUtil.handleUpdateGroup(listOf(AddRows(grid, listOf(4)), AddRows(grid, listOf(5))))
    assertEquals(listOf(1, 2, "edited", 4), grid)
  }
}
