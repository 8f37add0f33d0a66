package com.intellij.database.util

import com.intellij.openapi.diagnostic.Logger

class DataBusGridUtil {
  companion object {
    abstract class Update { abstract fun apply() }
    class AddRows(private val sink: MutableList<Any?>, private val rows: List<Any?>) : Update() { override fun apply() { sink.addAll(rows) } }
    suspend fun withSafeCatch(block: suspend () -> Unit, failureHandler: (Throwable) -> Unit) = try { block() } catch (e: Exception) { failureHandler(e) }
  }
}

internal class DataBusGridUtilCompanionHandleUpdateGroupClosure2x1(private val update: DataBusGridUtil.Companion.Update) : suspend () -> Unit { override suspend fun invoke() = update.apply() }
internal class DataBusGridUtilCompanionHandleUpdateGroupClosure2x3(private val update: DataBusGridUtil.Companion.Update) : suspend () -> Unit { override suspend fun invoke() = update.apply() }
internal class DataBusGridUtilCompanionHandleUpdateGroupClosure2x2 : (Throwable) -> Unit { override fun invoke(e: Throwable) = Logger.getInstance(DataBusGridUtil::class.java).warn("cannot add rows", e) }
internal class DataBusGridUtilCompanionHandleUpdateGroupClosure2x4 : (Throwable) -> Unit { override fun invoke(e: Throwable) = Logger.getInstance(DataBusGridUtil::class.java).warn("cannot update grid", e) }
