// Stand-in for the IDE's blocking run of a coroutine under the current progress.
package com.intellij.openapi.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/**
 * Plain runBlocking that ignores the caller's cancellation.
 */
fun <T> runBlockingCancellable(action: suspend CoroutineScope.() -> T): T = runBlocking { action() }
