package com.intellij.database.remote.jdbc

import java.sql.Connection

/** A connection to DynamoDB: JDBC for the catalogue, plus the description of a table. */
interface RemoteDynamoConnection : Connection {
  /**
   * The table's description: ATTRIBUTE_NAMES and ATTRIBUTE_TYPES (arrays), HASH_KEY and SORT_KEY, LOCAL_INDEXES_KEY and
   * GLOBAL_INDEXES_KEY (maps of index name to its description), READ_CAPACITY_UNITS, WRITE_CAPACITY_UNITS, TABLE_CLASS.
   */
  fun describeTable(name: String): Map<String, Any?>?
}
