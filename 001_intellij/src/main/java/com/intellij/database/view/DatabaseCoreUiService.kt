package com.intellij.database.view

import com.intellij.openapi.application.ApplicationManager

/** UI-side settings that the database core reads. */
open class DatabaseCoreUiService {
  /** The system properties that keep a process's connections to these hosts off the proxy. */
  open fun getNonProxyOptions(nonProxyHosts: String): List<Pair<String, String>> =
    listOf("http.nonProxyHosts" to nonProxyHosts, "socksNonProxyHosts" to nonProxyHosts)

  companion object {
    @JvmStatic
    fun getInstance(): DatabaseCoreUiService = ApplicationManager.getApplication().getService(DatabaseCoreUiService::class.java)
  }
}
