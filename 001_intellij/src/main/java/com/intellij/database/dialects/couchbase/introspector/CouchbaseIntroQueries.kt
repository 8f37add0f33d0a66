/*
 * Runs Couchbase query statements against the system catalogs and the DESCRIBE and INFER commands,
 * and maps each result row into small holder classes whose public fields match the selected column
 * names. Schemas come from system:namespaces plus an extra "system" schema added at the end.
 * processTables answers that schema from a fixed name list instead of querying. Servers at version
 * 7 or later read buckets from system:buckets and add "buckets" and "scopes" to that list. The
 * index, settings, column and inference queries each take their bucket or schema name from the
 * model objects passed in.
 */
package com.intellij.database.dialects.couchbase.introspector

import com.intellij.database.dialects.base.introspector.BaseIntroQueries
import com.intellij.database.dialects.couchbase.model.CouchbaseSchema
import com.intellij.database.dialects.couchbase.model.CouchbaseTable
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.text.StringUtil

object CouchbaseIntroQueries : BaseIntroQueries() {
  /**
   * Names reported as the tables of the "system" schema on servers older than version 7.
   */
  private val systemKeyspaces = listOf(
    "datastores", "namespaces", "keyspaces", "indexes", "prepareds",
    "completed_requests", "active_requests", "my_user_info", "user_info",
    "nodes", "applicable_roles", "dual"
  )
  private val systemKeyspaces7 = systemKeyspaces + listOf("buckets", "scopes")

  class OneSchema {
    @JvmField
    var id: String = ""

    @JvmField
    var name: String? = null

    @JvmField
    var datastore_id: String? = null
  }

  /**
   * The extra entry has id and name "system" and a null datastore_id, and it is appended even when
   * the namespace query returns no rows.
   */
  fun retrieveSchemas(transaction: DBTransaction): List<OneSchema> {
    // the "system" namespace is appended as a schema of its own
    return listQuery<OneSchema>("SELECT datastore_id, id, name FROM system:namespaces").retrieve(transaction) +
           OneSchema().also { s ->
             s.id = "system"
             s.name = "system"
           }
  }

  class OneTable {
    @JvmField
    var id: String? = null

    @JvmField
    var name: String? = null

    @JvmField
    var namespace_id: String? = null

    @JvmField
    var datastore_id: String? = null
  }

  fun processTables(transaction: DBTransaction, sc: CouchbaseSchema, action: (OneTable) -> Unit) {
    val isV7 = sc.dbVersion.isOrGreater(7)
    // The system schema is never queried: each fixed name becomes a row with only id set, and
    // name, namespace_id and datastore_id stay null.
    if (sc.name == "system") {
      (if (isV7) systemKeyspaces7 else systemKeyspaces).forEach {
        val table = OneTable()
        table.id = it
        action(table)
      }
      return
    }

    // The version 7 query does not select id, so those rows carry name but leave id null.
    val query = if (isV7)
      listQuery<OneTable>("SELECT datastore_id, name, namespace_id FROM system:buckets WHERE namespace_id = ?;")
    else
      listQuery<OneTable>("SELECT datastore_id, id, name, namespace_id FROM system:keyspaces WHERE namespace_id = ?")

    // The schema name binds the single ? placeholder in either query.
    query.processList(transaction, arrayOf(sc.name), action = action)
  }

  class OneTableSettings {
    @JvmField var flushEnabled: Boolean? = null
    @JvmField var ramQuotaMB: Long? = null
    @JvmField var replicaNumber: Int? = null
    @JvmField var replicaIndexes: Boolean? = null
    @JvmField var maxTTL: Int? = null
    @JvmField var compressionMode: String? = null
    @JvmField var bucketType: String? = null
    @JvmField var conflictResolutionType: String? = null
    @JvmField var evictionPolicy: String? = null
  }

  /**
   * The bucket name is wrapped in backticks so that it is read as an identifier.
   */
  fun retrieveTableAdditional(transaction: DBTransaction, table: CouchbaseTable): OneTableSettings? =
    structQuery<OneTableSettings>("DESCRIBE BUCKET SETTINGS `${table.name}`").retrieve(transaction)

  class OneTableColumns {
    @JvmField
    var name: String = ""

    @JvmField
    var type: Int? = null

    @JvmField
    var typeName: String = ""
  }

  fun retrieveTableColumns(transaction: DBTransaction, table: CouchbaseTable): List<OneTableColumns> {
    // A table with no schema gets an empty prefix, so the keyspace is written as ":`name`".
    val dbName = table.schema?.name ?: ""
    return listQuery<OneTableColumns>("DESCRIBE BUCKET COLUMNS $dbName:`${table.name}`").retrieve(transaction)
  }

  class OneInferTableInfo {
    @JvmField var properties: Map<Any, Any>? = null
  }

  private fun inferTableSchemaInner(transaction: DBTransaction, table: CouchbaseTable, action: (OneInferTableInfo) -> Unit) {
    // Each result row is delivered with its inferred structure as a raw map in properties.
    val query = listQuery<OneInferTableInfo>("INFER `${table.name}` WITH {'num_sample_values': 0, 'similarity_metric': 0}")
    query.processList(transaction, action = action)
  }

  /**
   * Swallows the errors that mean the bucket has no documents. In unit test mode it repeats the
   * query every 500 ms for as long as "No documents found" comes back.
   */
  fun inferTableSchema(transaction: DBTransaction, table: CouchbaseTable, action: (OneInferTableInfo) -> Unit) {
    var retry: Boolean
    do {
      retry = false
      try {
        inferTableSchemaInner(transaction, table, action)
      }
      catch (e: Exception) {
        // An exception without a message is rethrown unchanged.
        val msg = e.message ?: throw e
        // Outside unit test mode this message is swallowed without a retry, so the action may
        // never be called.
        if (StringUtil.containsIgnoreCase(msg, "No documents found")) {
          // only unit test mode waits and retries
          if (ApplicationManager.getApplication().isUnitTestMode) {
            retry = true
            Thread.sleep(500)
          }
        }
        else if (!StringUtil.containsIgnoreCase(msg, "has no documents")) {
          throw e
        }
      }
    } while (retry)
  }

  class OneIndex {
    @JvmField
    var index_id: String? = null
    @JvmField
    var name: String = ""
    @JvmField
    var keyspace_id: String = ""
    @JvmField
    var namespace_id: String? = null
    @JvmField
    var datastore_id: String? = null
    @JvmField
    var index_key: List<String>? = null
    @JvmField
    var using: String? = null
    @JvmField
    var state: String? = null
    @JvmField
    var condition: String? = null
    @JvmField
    var is_primary: Boolean = false
    @JvmField
    var partition: String? = null
  }

  fun processIndices(transaction: DBTransaction, sc: CouchbaseSchema, action: (OneIndex) -> Unit) {
    // id is aliased to index_id to fill that field, and `using` and `partition` are
    // backtick-quoted as identifiers.
    val query = listQuery<OneIndex>("""SELECT id AS index_id, name, datastore_id, namespace_id, keyspace_id, 
      index_key, `using`, state, condition, is_primary, `partition`
      FROM system:indexes WHERE namespace_id = ?;""")
    query.processList(transaction, arrayOf(sc.name), action = action)
  }

  class OneIndexAdditional {
    @JvmField
    var indexName: String? = null
    @JvmField
    var numReplica: Int? = null
    @JvmField
    var definition: String? = null
    @JvmField
    var bucket: String? = null
    @JvmField
    var numPartition: Int? = null
  }

  fun processIndicesAdditional(transaction: DBTransaction, action: (OneIndexAdditional) -> Unit) {
    // The statement has no schema or bucket filter, so every row it returns reaches the action.
    val query = listQuery<OneIndexAdditional>("DESCRIBE INDEXES")
    query.processList(transaction, action = action)
  }
}
