// Stand-in for the IDE's coroutine helpers: the EDT dispatcher (Swing's event thread) and read/write actions.
package com.intellij.openapi.application

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import javax.swing.SwingUtilities
import kotlin.coroutines.CoroutineContext

private object EdtDispatcher : CoroutineDispatcher() {
  override fun isDispatchNeeded(context: CoroutineContext): Boolean = !SwingUtilities.isEventDispatchThread()

  override fun dispatch(context: CoroutineContext, block: Runnable) = SwingUtilities.invokeLater(block)
}

val Dispatchers.EDT: CoroutineContext get() = EdtDispatcher

fun <T> writeIntentReadAction(action: () -> T): T = action()

/**
 * Runs at once, while IntelliJ first waits for indexing to finish (smart mode).
 */
suspend fun <T> smartReadAction(project: Project, action: () -> T): T = action()
