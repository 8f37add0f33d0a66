// Stand-in for the IDE's read/write action and UI-thread helpers: the stand-in host runs them at once, UI work on Swing's thread.
package com.intellij.openapi.application

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import javax.swing.SwingUtilities
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun <T> runReadAction(action: () -> T): T = action()

suspend fun <T> readAction(action: () -> T): T = action()

suspend fun <T> edtWriteAction(action: () -> T): T = withContext(Dispatchers.EDT) { action() }

fun invokeLater(modalityState: ModalityState? = null, block: () -> Unit) = SwingUtilities.invokeLater(block)

fun ModalityState.asContextElement(): CoroutineContext = EmptyCoroutineContext
