// Stand-in for the IDE's child coroutine scope helper.
package com.intellij.platform.util.coroutines

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun CoroutineScope.childScope(name: String, context: CoroutineContext = EmptyCoroutineContext, supervisor: Boolean = true): CoroutineScope {
  val parent = coroutineContext[Job]
  return CoroutineScope(coroutineContext + context + (if (supervisor) SupervisorJob(parent) else Job(parent)) + CoroutineName(name))
}
