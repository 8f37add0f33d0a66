package com.intellij.database.console

import com.intellij.credentialStore.Credentials
import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.run.ConsoleRunConfiguration
import com.intellij.openapi.project.Project
import com.intellij.util.net.ProxyCredentialStore
import java.net.ServerSocket
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class JdbcDriverManager {
  private val proxies = ConcurrentHashMap<String, HostPort>()

  /** The run configuration of a data source's console: its remote JDBC process is launched through a [JdbcConsoleRunContext]. */
  fun getDefaultRunConfiguration(dataSource: LocalDataSource, credentials: DatabaseCredentials?) =
    ConsoleRunConfiguration(dataSource, credentials, JdbcConsoleRunContext(dataSource))

  /** The local SOCKS proxy that carries a data source's connections through its SSH tunnel, one per data source, with
   *  its credentials in the proxy credential store. Stand-in: the port is reserved, no tunnel is opened. */
  fun createProxyServer(dataSource: LocalDataSource): HostPort = proxies.computeIfAbsent(dataSource.uniqueId) {
    val port = ServerSocket(0).use { it.localPort }
    ProxyCredentialStore.getInstance().setCredentials("localhost", port, Credentials("db-proxy", UUID.randomUUID().toString()), false)
    HostPort("localhost", port.toString())
  }

  companion object {
    @JvmStatic fun getDriverManager(project: Project): JdbcDriverManager = project.getService(JdbcDriverManager::class.java)
  }
}

data class HostPort(val host: String, val port: String)
