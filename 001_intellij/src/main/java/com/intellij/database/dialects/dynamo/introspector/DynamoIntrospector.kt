/*
 * Builds a model of Dynamo databases from connection metadata and syncs it into a tree of root,
 * schemas, tables, columns, keys and indices. Schema names come from the metadata's databases
 * listing and are merged into the root inside one transaction unit. Each schema is then handled by
 * an inner retriever. It first syncs table names from the metadata and then fills each table from
 * a describe-table map read from the remote connection. Every child family is synced the same way:
 * mark the children sync-pending, find or create each element seen in the source, then remove the
 * leftovers and sort the family.
 */
package com.intellij.database.dialects.dynamo.introspector

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.introspector.BaseIntrospector
import com.intellij.database.dialects.base.introspector.BaseSingleDatabaseIntrospector
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper
import com.intellij.database.dialects.dynamo.DynamoDbms
import com.intellij.database.dialects.dynamo.model.DynamoIndex
import com.intellij.database.dialects.dynamo.model.DynamoKey
import com.intellij.database.dialects.dynamo.model.DynamoRoot
import com.intellij.database.dialects.dynamo.model.DynamoSchema
import com.intellij.database.dialects.dynamo.model.DynamoTable
import com.intellij.database.dialects.dynamo.model.DynamoTableColumn
import com.intellij.database.dialects.dynamo.model.properties.DynamoIndexProjectionType
import com.intellij.database.dialects.dynamo.model.properties.DynamoTableClass
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.BaseModel
import com.intellij.database.model.ElementSearchCache
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.PerObjectVersion
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.properties.DataTypeFactory
import com.intellij.database.model.properties.references.BasicNameReference
import com.intellij.database.remote.jdbc.RemoteDynamoConnection
import com.intellij.database.types.DasUnresolvedTypeReference
import com.intellij.database.util.Version
import com.intellij.database.model.byName
import com.intellij.database.model.orCreateElement
import com.intellij.database.model.searchElement

import java.sql.SQLException

class DynamoIntrospector(context: DBIntrospectionContext, modelFactory: ModelFactory) :
  BaseSingleDatabaseIntrospector<DynamoRoot, DynamoSchema>(
    context, BaseIntrospector.DefaultNature, DynamoDbms.DYNAMO, modelFactory
  ) {
  /**
   * getVersion returns the number VERSION holds for the kind, isSupported accepts every server
   * version, and isOutdatedCheckSupported returns false for any element.
   */
  class Factory : DBIntrospector.Factory {
    override fun createIntrospector(context: DBIntrospectionContext, dbms: Dbms, modelFactory: ModelFactory): DBIntrospector =
      DynamoIntrospector(context, modelFactory)

    override fun isOutdatedCheckSupported(e: BasicElement?): Boolean = false

    object VERSION : PerObjectVersion()
    override fun getVersion(kind: ObjectKind): Int = VERSION[kind]
    override fun isSupported(version: Version): Boolean = true
  }

  /**
   * Every failure ends in a DynamoIntrospectionException: a missing connection, null remote
   * metadata, or an SQLException while fetching it, which is wrapped with its cause. The returned
   * wrapper reports its errors to this introspector's errorSink.
   */
  private fun createMetaData(): DatabaseMetaDataWrapper {
    val connection = dbConnection ?: throw DynamoIntrospectionException("Failed to get connection")
    return try {
      val metaData = connection.getRemoteMetaData() ?: throw DynamoIntrospectionException("Connection#getMetaData() returns null. No introspection could be performed")
      DatabaseMetaDataWrapper.create(connection, metaData).withErrorSink(errorSink)
    }
    catch (e : SQLException) {
      throw DynamoIntrospectionException("Failed to retrieve meta data", e)
    }
  }

  /**
   * Passes introspectNamespacesInTran to inTransactionUnit as its body, so the schema listing runs
   * inside a transaction unit.
   */
  fun retrieveAndApplySchemas() {
    inTransactionUnit(::introspectNamespacesInTran)
  }

  protected fun introspectNamespacesInTran(tran: DBTransaction) {
    // use closes the databases result even if applySchemas throws. Every name it yields is taken
    // as a schema name.
    createMetaData().databases().use {
      val newSchemas = it.toList()
      applySchemas(newSchemas)
    }
  }

  /**
   * Runs inside the model. Schemas created during the lookups are collected in items. The finally
   * block registers them together through createBulk, so elements created before a failure are
   * still passed to it.
   */
  private fun applySchemas(newSchemas: List<String>) {
    inModel { root: DynamoRoot ->
      val schemas = root.schemas
      val searchCache = ElementSearchCache()

      val familySearcher = byName(searchElement(searchCache), DynamoIntrospectorApplySchemasLambdaInlinedApplySchemasNamedClosure5x1())
        .inFamily<DynamoSchema>(schemas)
      val filler = DynamoIntrospectorApplySchemasLambdaInlinedApplySchemasNamedClosure5x2
      val items = ArrayList<BasicElement>()
      val schemasSearcher = orCreateElement(familySearcher, DynamoIntrospectorApplySchemasLambdaInlinedApplySchemasNamedClosure5x3(familySearcher, filler, items))
      try {
        // Marking every existing schema pending first means a successful find leaves a match in
        // place and creates a missing one. Afterwards only schemas absent from newSchemas are
        // still pending and get removed. Example: existing [a, b] and new [b, c] leave b, create c
        // and remove a.
        schemas.markChildrenAsSyncPending()
        // looking a schema up creates it when it is missing
        for (sc in newSchemas) {
          schemasSearcher.find(sc)
        }
        schemas.removeSyncPendingChildren()
        schemas.sort()
      }
      finally {
        BaseModel.createBulk(familySearcher.family, items)
      }
    }
  }

  protected fun introspectSchemasAuto(tran: DBTransaction, schemas: List<DynamoSchema>, whole: Boolean) {
    // Each schema gets its own handleErrors call, labelled with the schema's name.
    for (schema in schemas) {
      handleErrors("Introspect schema " + schema.name) { createSchemaRetriever(tran, schema).process() }
    }
  }

  override fun createSchemaRetriever(transaction: DBTransaction, schema: DynamoSchema): AbstractSchemaRetriever {
    return DynamoSchemaRetriever<DynamoSchema>(transaction, schema)
  }

  override fun createDatabaseRetriever(transaction: DBTransaction, database: DynamoRoot): AbstractDatabaseRetriever {
    return DynamoDatabaseRetriever<DynamoRoot>(transaction, )
  }

  private inner class DynamoSchemaRetriever<S : DynamoSchema>(
    tran: DBTransaction, schema: S) : AbstractSchemaRetriever(this@DynamoIntrospector, tran, schema) {
    /**
     * Always false, so every schema is introspected in full.
     */
    override fun isPossibleToIntrospectSchemaIncrementally(tran: DBTransaction, schema: DynamoSchema): Boolean {
      return false
    }

    /**
     * Tables are listed in one inSchema block and described in a second. This way every table
     * element already exists before its columns, keys and indices are attached.
     */
    override fun process() {
      val metaData = createMetaData()
      inSchema {
        retrieveTables(metaData)
      }
      inSchema {
        retrieveTableData()
      }
    }

    /**
     * Syncs table names only. The orCreate body is empty, so new tables get no properties here,
     * and retrieveTableData fills them later.
     */
    private fun retrieveTables(metaData: DatabaseMetaDataWrapper) {
      reportRetrieving(ObjectKind.TABLE)
      val familys = arrayOf(schema.tables)
      for (f in familys) {
        f.markChildrenAsSyncPending()
      }

      val checker = byName(searchInSchema()) { name }
      val tables = schema.tables
      val nameSearcher = checker.inFamily(tables).orCreate { }

      // Lists the tables of this schema by its name. Each yielded name is found or created, and
      // tables not listed stay pending and are removed below.
      metaData.tables(DatabaseMetaDataWrapper.Schema(schema.name, null), null, null).use {
        for (table in it) {
          nameSearcher.find(table)
        }
      }
      for (f in familys) {
        f.removeSyncPendingChildren()
        f.sort()
      }
    }

    private fun retrieveTableData() {
      val connection = dbConnection?.remoteConnection
      // When the remote connection is not a RemoteDynamoConnection, no table details are read and
      // tables keep only what retrieveTables produced.
      if (connection !is RemoteDynamoConnection) return
      for (table in schema.tables){
        connection as RemoteDynamoConnection
        retrieveTableData(connection, table!!)
      }
    }

    /**
     * Elements that are not DynamoTable are skipped. A null describe result becomes an empty map,
     * so each family below removes all its existing children, while throughput and table class
     * stay unchanged.
     */
    private fun retrieveTableData(connection: RemoteDynamoConnection, table: BasicModElement) {
      if (table !is DynamoTable) return
      val desc : Map<String, Any?> = connection.describeTable(table.name) ?: mapOf()

      run {
        val familys = arrayOf(table.columns)
        for (f in familys) {
          f.markChildrenAsSyncPending()
        }

        val names = desc.get("ATTRIBUTE_NAMES") as? Array<String>
        val types = desc.get("ATTRIBUTE_TYPES") as? Array<String>
        // Names and types are parallel arrays. If either is missing or their lengths differ, no
        // column is written and all old columns are removed. Positions are 1-based, so the third
        // attribute gets position 3.
        if (names != null && types != null && names.size == types.size) {
          for (i in names.indices) {
            val column = table.columns.createOrGet(names[i]) as DynamoTableColumn
            column.position = (i + 1).toShort()
            val type = DataTypeFactory.of(types[i])
            column.storedType = DasUnresolvedTypeReference.of(type)
          }
        }

        for (f in familys) {
          f.removeSyncPendingChildren()
          f.sort()
        }
      }

      run {
        val familys = arrayOf(table.keys)
        for (f in familys) {
          f.markChildrenAsSyncPending()
        }

        // The table keeps at most one key, named "primary key". Without a HASH_KEY string no key
        // is touched, so the old one stays pending and is removed.
        val partitionColumn = desc.get("HASH_KEY") as? String
        val sortColumn = desc.get("SORT_KEY") as? String
        if (partitionColumn != null) {
          val key = table.keys.createOrGet("primary key") as DynamoKey
          key.partitionColumnRef =  BasicNameReference.create(partitionColumn)
          key.sortColumnRef = if (sortColumn != null) BasicNameReference.create(sortColumn) else null
        }

        for (f in familys) {
          f.removeSyncPendingChildren()
          f.sort()
        }
      }

      run {
        val localIndices = desc.get("LOCAL_INDEXES_KEY") as? Map<String, Map<String, Any?>>
        val globalIndices = desc.get("GLOBAL_INDEXES_KEY") as? Map<String, Map<String, Any?>>
        val familys = arrayOf(table.indices)
        for (f in familys) {
          f.markChildrenAsSyncPending()
        }

        // Local indices are applied as non-global and global ones as global. applyIndices returns
        // at once for a null map.
        if (localIndices != null || globalIndices != null) {
          applyIndices(table, localIndices, false)
          applyIndices(table, globalIndices, true)

        }

        for (f in familys) {
          f.removeSyncPendingChildren()
          f.sort()
        }
      }

      run {
        // A missing value, or one that is not a Long or String, leaves the previous setting
        // unchanged. TABLE_CLASS must exactly match a DynamoTableClass constant name, because
        // valueOf throws IllegalArgumentException otherwise.
        val readUnits = desc.get("READ_CAPACITY_UNITS") as? Long
        if (readUnits != null) {
          table.readThroughput = readUnits
        }
        val writeUnits = desc.get("WRITE_CAPACITY_UNITS") as? Long
        if (writeUnits != null) {
          table.writeThroughput = writeUnits
        }
        val tableClass = desc.get("TABLE_CLASS") as? String
        if (tableClass != null) {
          table.tableClass = DynamoTableClass.valueOf(tableClass)
        }
      }
    }

    private fun applyIndices(table: DynamoTable, indexes: Map<String, Map<String, Any?>>?, isGlobal : Boolean) {
      if (indexes == null) return
      // Entries without a HASH_KEY string are skipped. They stay sync-pending, so the caller
      // removes any existing index of that name.
      for (indexEntry in indexes) {
        val name = indexEntry.key
        val indexDesc = indexEntry.value
        val partitionColumn = indexDesc.get("HASH_KEY") as? String
        val sortColumn = indexDesc.get("SORT_KEY") as? String
        if (partitionColumn == null) continue
        val index = table.indices.createOrGet(name) as DynamoIndex
        index.partitionColumnRef = BasicNameReference.create(partitionColumn)
        index.sortColumnRef = if (sortColumn != null) BasicNameReference.create(sortColumn) else null
        val projectionType = indexDesc.get("INDEX_PROJECTION_TYPE") as? String
        // A missing or unrecognised projection type falls back to KEYS_ONLY.
        val type = when (projectionType) {
          "INCLUDE" -> DynamoIndexProjectionType.INCLUDE
          "ALL" -> DynamoIndexProjectionType.ALL
          "KEYS_ONLY" -> DynamoIndexProjectionType.KEYS_ONLY
          else -> DynamoIndexProjectionType.KEYS_ONLY
        }
        index.projectionType = type
        // A missing or non-list attribute entry becomes an empty list.
        index.projectedColumnNames = indexDesc.get("INDEX_PROJECTION_ATTRIBUTES") as? List<String> ?: listOf()
        index.isGlobal = isGlobal
        // A global index takes its own capacity units, with -1 when the description lacks a Long
        // value. A local index always gets 0 for both.
        if (isGlobal) {
          val readUnits = indexDesc.get("READ_CAPACITY_UNITS") as? Long
          index.readThroughput = readUnits ?: -1
          val writeUnits = indexDesc.get("WRITE_CAPACITY_UNITS") as? Long
          index.writeThroughput = writeUnits ?: -1
        } else {
          index.readThroughput = 0
          index.writeThroughput = 0
        }
      }
    }
  }

  /**
   * Adds nothing to BaseDatabaseRetriever; only the transaction is passed on.
   */
  private inner class DynamoDatabaseRetriever<R : DynamoRoot>(transaction: DBTransaction) : BaseDatabaseRetriever(this@DynamoIntrospector, transaction)


}
