package com.intellij.database.util

import com.intellij.database.util.DataBusGridUtil.Companion.AddRows
import com.intellij.database.util.DataBusGridUtil.Companion.Update
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.concurrent.atomic.AtomicReference

class DataBusGridUpdateGroupTest {
  @Test
  fun onlyFirstAddRowsOfGroupIsApplied() = runBlocking {
    val grid = mutableListOf<Any?>()
    val handled = AtomicReference<Boolean?>(null)
    val edit = object : Update() { override fun apply() { grid.add("edited") } }
    val broken = object : Update() { override fun apply() { error("bad update") } }
    for (u in listOf(AddRows(grid, listOf(1, 2)), broken, AddRows(grid, listOf(3)), edit)) {
      DataBusGridUtilCompanionHandleUpdateGroupClosure2(handled, u).invoke(this)
    }
    assertEquals(listOf(1, 2, "edited"), grid)
    assertEquals(true, handled.get())
  }
}
