// Stand-in for the performance plug-in's base of commands run as coroutines, options given as JSON.
package com.jetbrains.performancePlugin.commands

import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.openapi.ui.playback.PlaybackContext
import com.intellij.openapi.ui.playback.commands.AbstractCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.future
import java.util.concurrent.CompletableFuture

abstract class PerformanceCommandCoroutineAdapter(text: String, line: Int) : AbstractCommand(text, line) {
  abstract fun getName(): String

  protected abstract suspend fun doExecute(context: PlaybackContext)

  override fun execute(context: PlaybackContext): CompletableFuture<Any> =
    CoroutineScope(Dispatchers.Default).future { doExecute(context); getName() }

  protected fun extractCommandArgument(prefix: String): String = text.removePrefix(prefix).trim()

  protected fun <T> deserializeOptionsFromJson(json: String, clazz: Class<T>): T = ObjectMapper().readValue(json, clazz)
}
