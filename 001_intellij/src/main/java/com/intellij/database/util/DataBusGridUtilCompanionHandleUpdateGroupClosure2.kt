/*
 * Applies one update of a group as a suspend closure, running it through
 * DataBusGridUtil.withSafeCatch with a failure handler, while a flag shared with the rest of the
 * group lets only one row addition through.
 */
package com.intellij.database.util

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

/**
 * Both null and false in handledAddRows mean no AddRows has been applied yet.
 */
internal class DataBusGridUtilCompanionHandleUpdateGroupClosure2(
  private val handledAddRows: AtomicReference<Boolean?>,
  private val update: DataBusGridUtil.Companion.Update,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Only the first AddRows update of a group is applied
    if (handledAddRows.get() != true && update is DataBusGridUtil.Companion.AddRows) {
      DataBusGridUtil.withSafeCatch(
        block = DataBusGridUtilCompanionHandleUpdateGroupClosure2x1(update),
        failureHandler = DataBusGridUtilCompanionHandleUpdateGroupClosure2x2(),
      )
      // After this, a later AddRows matches neither branch and is dropped.
      handledAddRows.set(true)
    } else if (update !is DataBusGridUtil.Companion.AddRows) {
      // Every update that is not AddRows is applied.
      DataBusGridUtil.withSafeCatch(
        block = DataBusGridUtilCompanionHandleUpdateGroupClosure2x3(update),
        failureHandler = DataBusGridUtilCompanionHandleUpdateGroupClosure2x4(),
      )
    }
  }
}
