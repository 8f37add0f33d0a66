/*
 * Builds a console run's proto connection from the given point, else the configuration's data
 * source, with empty properties and the configuration's credentials.
 */
package com.intellij.database.dataSource

import com.intellij.database.run.ConsoleRunConfiguration

object DatabaseConnectionEstablisher {
  @JvmStatic fun createProtoConnection(configuration: ConsoleRunConfiguration, point: DatabaseConnectionPoint?, target: Any?) =
    DatabaseConnectionInterceptor.ProtoConnection(point ?: configuration.dataSource, java.util.Properties(), configuration.credentials)
}
