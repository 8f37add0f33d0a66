/*
 * Models grid changes as updates with apply, appends rows as one kind of update, and runs a group
 * of updates one by one with one state cell shared by the group; withSafeCatch turns an exception
 * into a handler call, and the closure classes wrap an update's apply or log a failure.
 */
package com.intellij.database.util

import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.atomic.AtomicReference

class DataBusGridUtil {
  companion object {
    abstract class Update { abstract fun apply() }
    class AddRows(private val sink: MutableList<Any?>, private val rows: List<Any?>) : Update() { override fun apply() { sink.addAll(rows) } }
    /** Applies a group of updates in order with one state for the group: only its first AddRows is applied. */
    suspend fun handleUpdateGroup(updates: List<Update>) {
      // Starts null and is handed to the closure for every update, so all updates of the group see
      // the same cell.
      val handledAddRows = AtomicReference<Boolean?>(null)
      // coroutineScope returns only when the update's work and its children finish, so updates
      // apply strictly in list order.
      for (update in updates) coroutineScope(DataBusGridUtilCompanionHandleUpdateGroupClosure2(handledAddRows, update))
    }
    /**
     * Only Exception subclasses reach the handler; other Throwables such as Errors propagate to
     * the caller.
     */
    suspend fun withSafeCatch(block: suspend () -> Unit, failureHandler: (Throwable) -> Unit) = try { block() } catch (e: Exception) { failureHandler(e) }
  }
}

internal class DataBusGridUtilCompanionHandleUpdateGroupClosure2x1(private val update: DataBusGridUtil.Companion.Update) : suspend () -> Unit { override suspend fun invoke() = update.apply() }
internal class DataBusGridUtilCompanionHandleUpdateGroupClosure2x3(private val update: DataBusGridUtil.Companion.Update) : suspend () -> Unit { override suspend fun invoke() = update.apply() }
/**
 * Logs a failure to add rows as a warning instead of rethrowing it.
 */
internal class DataBusGridUtilCompanionHandleUpdateGroupClosure2x2 : (Throwable) -> Unit { override fun invoke(e: Throwable) = Logger.getInstance(DataBusGridUtil::class.java).warn("cannot add rows", e) }
/**
 * Logs a failure to update the grid as a warning instead of rethrowing it.
 */
internal class DataBusGridUtilCompanionHandleUpdateGroupClosure2x4 : (Throwable) -> Unit { override fun invoke(e: Throwable) = Logger.getInstance(DataBusGridUtil::class.java).warn("cannot update grid", e) }
