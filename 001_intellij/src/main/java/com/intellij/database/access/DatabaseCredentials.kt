/*
 * Reads and writes data source passwords as one-time strings. loadPassword may return null, and
 * storePassword accepts null.
 */
package com.intellij.database.access

import com.intellij.credentialStore.OneTimeString
import com.intellij.database.dataSource.DatabaseConnectionConfig
import com.intellij.database.dataSource.DatabaseConnectionPoint

interface DatabaseCredentials {
  fun loadPassword(point: DatabaseConnectionPoint): OneTimeString?
  fun storePassword(config: DatabaseConnectionConfig, password: OneTimeString?)
}
