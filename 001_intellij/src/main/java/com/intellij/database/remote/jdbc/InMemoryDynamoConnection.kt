// Stand-in for the remote DynamoDB connection (the DynamoDB JDBC driver on the remote side), over in-memory tables.
package com.intellij.database.remote.jdbc

import java.lang.reflect.Proxy
import java.sql.DatabaseMetaData
import java.sql.ResultSet

/** A DynamoDB reached through no network: namespaces of tables, each table given by its description. */
object InMemoryDynamoConnection {
  @JvmStatic
  fun create(namespaces: Map<String, Map<String, Map<String, Any?>>>): RemoteDynamoConnection {
    val metaData = proxy(DatabaseMetaData::class.java) { name, args ->
      when (name) {
        "getCatalogs" -> rows(listOf("TABLE_CAT"), namespaces.keys.map { listOf(it) })
        "getTables" -> rows(listOf("TABLE_NAME", "REMARKS"), namespaces[args[0]].orEmpty().keys.map { listOf(it, null) })
        else -> null
      }
    }
    return proxy(RemoteDynamoConnection::class.java) { name, args ->
      when (name) {
        "getMetaData" -> metaData
        "describeTable" -> namespaces.values.firstNotNullOfOrNull { it[args[0]] }
        "isClosed" -> false
        else -> null
      }
    }
  }

  private fun rows(columns: List<String>, rows: List<List<Any?>>): ResultSet {
    var i = -1
    return proxy(ResultSet::class.java) { name, args ->
      when (name) {
        "next" -> ++i < rows.size
        "getString", "getObject" -> rows[i][if (args[0] is String) columns.indexOf(args[0]) else args[0] as Int - 1]?.toString()
        else -> null
      }
    }
  }

  private fun <T> proxy(type: Class<T>, answer: (String, Array<out Any?>) -> Any?): T =
    type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args -> answer(m.name, args ?: emptyArray()) })
}
