package com.intellij.database.dataSource

import java.sql.Connection
import java.sql.DatabaseMetaData

/** An open connection to a data source. */
class DatabaseConnection(val remoteConnection: Connection) {
  fun getRemoteMetaData(): DatabaseMetaData? = remoteConnection.metaData
}
