/*
 * Routes the console process for MongoDB SRV connections through an SSH-backed SOCKS proxy. Both
 * entry points first require an enabled SSH configuration and an SRV URL. tuneParams asks the
 * driver manager for the proxy server and writes its host and port as JVM socks properties. It
 * also adds the non-proxy options. initProcess looks up the proxy credentials stored for that host
 * and port and hands them to the remote process authenticator. It fails when they are missing.
 */
package com.intellij.sql.dialects.mongo.js.inspections

import com.intellij.database.DatabaseBundle
import com.intellij.database.console.JdbcDriverManager
import com.intellij.database.console.ProxyParamTuner
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.RemoteProcessInitializer
import com.intellij.database.dialects.mongo.MongoUtils
import com.intellij.database.remote.jdbc.RemoteProcessController
import com.intellij.database.run.ConsoleRunConfiguration
import com.intellij.database.run.ConsoleRunContextParametersTuner
import com.intellij.database.view.DatabaseCoreUiService
import com.intellij.execution.configurations.SimpleJavaParameters
import com.intellij.openapi.project.Project
import com.intellij.util.net.ProxyCredentialStore

class MongoSrvSshHandler : RemoteProcessInitializer(), ConsoleRunContextParametersTuner {
  override suspend fun initProcess(controller: RemoteProcessController,
                                   dataSource: LocalDataSource,
                                   runConfiguration: ConsoleRunConfiguration,
                                   project: Project) {
    if (!shouldProcess(dataSource)) return
    val hostPort = JdbcDriverManager.getDriverManager(project).createProxyServer(dataSource)
    val credentialStore = ProxyCredentialStore.getInstance()
    // The port is converted to Int because the credential store is keyed by host and integer port.
    val credentials = credentialStore.getCredentials(hostPort.host, hostPort.port.toInt())
    val password = credentials?.password
    val name = credentials?.userName

    // The user name and the password must both be present; a stored entry missing either one is
    // handled like missing credentials.
    if (credentials != null && name != null && password != null) {
      controller.setAuthenticatorPassword(name, password.chars)
      return
    }

    // Missing credentials are logged and then thrown, so process initialization fails instead of
    // continuing without proxy authentication.
    LOG.error("No credentials for the proxy server")
    throw IllegalStateException(DatabaseBundle.message("failed.to.get.proxy.credentials"))
  }

  override fun tuneParams(project: Project, dataSource: LocalDataSource, params: SimpleJavaParameters) {
    if (!shouldProcess(dataSource)) return
    val hostPort = JdbcDriverManager.getDriverManager(project).createProxyServer(dataSource)

    params.vmParametersList.also {
      it.addProperty("socksProxyHost", hostPort.host)
      it.addProperty("socksProxyPort", hostPort.port)
    }
    // Each non-proxy option pair is added as one more JVM system property, first as the key and
    // second as the value.
    DatabaseCoreUiService.getInstance().getNonProxyOptions(ProxyParamTuner.NON_PROXY).forEach { params.vmParametersList.addProperty(it.first, it.second)}

  }

  companion object {
    private val LOG = com.intellij.openapi.diagnostic.Logger.getInstance(MongoSrvSshHandler::class.java)
    private fun shouldProcess(dataSource: LocalDataSource): Boolean {
      // A missing SSH configuration makes the comparison with true false, so such data sources are
      // left untouched.
      return dataSource.sshConfiguration?.isEnabled == true && MongoUtils.isMongoDBSRV(dataSource.url)
    }
  }
}
