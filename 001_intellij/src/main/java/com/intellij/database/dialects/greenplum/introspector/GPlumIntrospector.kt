/*
 * Builds the Greenplum database model from catalog queries by specializing the shared
 * Postgres/Greenplum introspector and its database, native and schema retrievers. Flags derived
 * from the server's major version gate the inherited steps: overrides AND them into detectDropped
 * and loadNew, or skip the call, so objects an older server lacks are neither loaded nor checked
 * for removal. The schema retriever adds steps for external tables, partitions and distribution
 * key columns. The external-table and partition steps mark existing children as sync-pending,
 * clear the mark for objects that still exist, renew the loaded rows and then remove whatever is
 * still pending.
 */
package com.intellij.database.dialects.greenplum.introspector

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.introspector.BaseIntrospectionFunctions
import com.intellij.database.dialects.base.introspector.BaseIntrospector
import com.intellij.database.dialects.base.introspector.IdCache
import com.intellij.database.dialects.greenplum.model.GPlumDatabase
import com.intellij.database.dialects.greenplum.model.GPlumExternalTable
import com.intellij.database.dialects.greenplum.model.GPlumLocalTable
import com.intellij.database.dialects.greenplum.model.GPlumModelHelper
import com.intellij.database.dialects.greenplum.model.GPlumPartition
import com.intellij.database.dialects.greenplum.model.GPlumRoot
import com.intellij.database.dialects.greenplum.model.GPlumSchema
import com.intellij.database.dialects.greenplum.model.GPlumTable
import com.intellij.database.dialects.greenplum.model.GPlumTablespace
import com.intellij.database.dialects.greenplum.model.properties.GPlumExternalTableFormat
import com.intellij.database.dialects.greenplum.model.properties.GPlumExternalTableRejectLimitType
import com.intellij.database.dialects.greenplum.model.properties.GPlumPartitionKind
import com.intellij.database.dialects.greenplum.model.properties.GPlumPartitionTree
import com.intellij.database.dialects.postgresbase.introspector.IntroStep
import com.intellij.database.dialects.postgresbase.introspector.PgBaseIntroQueries
import com.intellij.database.dialects.postgresbase.introspector.add
import com.intellij.database.dialects.postgresbase.introspector.canCheckOutdated
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeStoredTable
import com.intellij.database.dialects.postgresgreenplumbase.introspector.PgGPlumBaseIntroQueries
import com.intellij.database.dialects.postgresgreenplumbase.introspector.PgGPlumBaseIntrospector
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLikeStoredTable
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseModelHelper
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.PerObjectVersion
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicIdentifiedElement
import com.intellij.database.model.basic.BasicModIdentifiedElement
import com.intellij.database.model.basic.BasicModMixinElement
import com.intellij.database.model.families.ModIdentifyingFamily
import com.intellij.database.remote.jdba.sql.Scriptum
import com.intellij.database.util.Version
import com.intellij.util.text.nullize

import it.unimi.dsi.fastutil.longs.LongOpenHashSet

/**
 * Passes the default nature and Dbms.GREENPLUM to the shared base introspector, which drives the
 * retrievers created below.
 */
class GPlumIntrospector(context: DBIntrospectionContext, factory: ModelFactory) :
  PgGPlumBaseIntrospector<GPlumRoot, GPlumDatabase, GPlumSchema>(context, BaseIntrospector.DefaultNature, Dbms.GREENPLUM, factory) {

  override fun getHelper(): PgGPlumBaseModelHelper {
    return GPlumModelHelper
  }

  override fun getQueries(): PgGPlumBaseIntroQueries {
    return QUERIES
  }

  /**
   * Each of these flags is recomputed from serverVersion on every access, so it follows the
   * version of the current connection.
   */
  private val isFifth: Boolean
    private get() = serverVersion.isOrGreater(5)
  private val isSixth: Boolean
    private get() = serverVersion.isOrGreater(6)
  private val isSeventh: Boolean
    private get() = serverVersion.isOrGreater(7)

  companion object {
    // One query set is built from the GPlumIntroQueries script resources and shared by every
    // instance; getQueries returns it, and the schema retriever also reads it directly.
    private val QUERIES: GPlumIntroQueries = GPlumIntroQueries(Scriptum.of(GPlumIntroQueries::class.java))
  }

  class Factory : DBIntrospector.Factory {

    /**
     * Accepts every server version; the differences between versions are handled inside the
     * introspector by the version flags.
     */
    override fun isSupported(version: Version): Boolean {
      return true
    }

    override fun isIncremental(): Boolean {
      return true
    }

    override fun createIntrospector(context: DBIntrospectionContext,
                                    dbms: Dbms,
                                    modelFactory: ModelFactory): DBIntrospector {
      return GPlumIntrospector(context, modelFactory)
    }

    override fun getVersion(kind: ObjectKind): Int {
      return VERSION.get(kind)
    }

    /**
     * Tablespaces are never checked for being outdated; every other element is left to
     * canCheckOutdated.
     */
    override fun isOutdatedCheckSupported(e: BasicElement?): Boolean {
      return e !is GPlumTablespace && canCheckOutdated(e)
    }

    object VERSION : PerObjectVersion()
  }

  /**
   * The transaction expression is rendered by int8out, parsed back as an xid by xidin, and passed
   * to age, which yields the number of transactions since that xid.
   */
  public override fun generateDbAge(tx: String): String {
    return "pg_catalog.age(pg_catalog.xidin(pg_catalog.int8out($tx)))"
  }

  /**
   * Calls super first so the base connection state exists before the per-major version parameters
   * (7, 6, 5, 4, each with its own minor range) are written into parametersMap.
   */
  override fun initConnectionRelatedState() {
    super.initConnectionRelatedState()
    BaseIntrospectionFunctions.setMajorMinorVersionParameters(serverVersion, 7, IntRange(0, 0), parametersMap)
    BaseIntrospectionFunctions.setMajorMinorVersionParameters(serverVersion, 6, IntRange(0, 1), parametersMap)
    BaseIntrospectionFunctions.setMajorMinorVersionParameters(serverVersion, 5, IntRange(0, 23), parametersMap)
    BaseIntrospectionFunctions.setMajorMinorVersionParameters(serverVersion, 4, IntRange(0, 3), parametersMap)
  }

  /**
   * Below major 5 the introspector does not try to read the current transaction id.
   */
  override fun isItPossibleToRetrieveCurrentXid(): Boolean {
    return serverVersion.isOrGreater(5)
  }

  override fun createSchemaRetriever(transaction: DBTransaction, schema: GPlumSchema): AbstractSchemaRetriever {
    return MySchemaRetriever(transaction, schema)
  }

  override fun createDatabaseRetriever(transaction: DBTransaction, database: GPlumDatabase): DatabaseRetriever {
    return MyDatabaseRetriever(transaction, database)
  }

  override fun createNativeRetriever(transaction: DBTransaction, database: GPlumDatabase): NativeRetriever {
    return MyNativeRetriever(transaction, database)
  }

  /**
   * Database objects need major 5 or later; foreign data wrappers, foreign servers and user
   * mappings need major 6 or later.
   */
  private inner class MyDatabaseRetriever(transaction: DBTransaction, database: GPlumDatabase) : PgGPlumBaseDatabaseRetriever(transaction, database) {
    override fun beforeServerAndDatabaseObjectsRetrieval() {
      super.beforeServerAndDatabaseObjectsRetrieval()
      // umenabled is true only when mySuper holds and the server is at least major 6.
      setQueryParameter("umenabled", mySuper && isSixth)
    }

    override fun introspectDatabaseObjects(detectDropped: Boolean, loadNew: Boolean) {
      // On an older server both flags become false, so the base step neither detects drops nor
      // loads new objects.
      super.introspectDatabaseObjects(detectDropped && isFifth, loadNew && isFifth)
    }

    override fun retrieveForeignDataWrappers(detectDropped: Boolean, loadNew: Boolean) {
      super.retrieveForeignDataWrappers(detectDropped && isSixth, loadNew && isSixth)
    }

    override fun retrieveForeignServers(detectDropped: Boolean, loadNew: Boolean) {
      super.retrieveForeignServers(detectDropped && isSixth, loadNew && isSixth)
    }

    override fun introspectUserMappings(detectDropped: Boolean, loadNew: Boolean) {
      super.introspectUserMappings(detectDropped && isSixth, loadNew && isSixth)
    }
  }

  private inner class MyNativeRetriever(transaction: DBTransaction, database: GPlumDatabase) : PgGPlumBaseNativeRetriever(transaction, database)
  /**
   * Extends the base schema retriever with Greenplum-only steps and narrows several inherited
   * steps by server version.
   */
  inner class MySchemaRetriever(transaction: DBTransaction, schema: GPlumSchema) : PgGPlumBaseSchemaRetriever(transaction, schema) {
    /**
     * Set by any loaded external-table row and never cleared here, so wasDataTables stays true for
     * the rest of this retriever's life.
     */
    private var wasExternalTables = false
    /**
     * Adds steps keyed 21, 22 and 71 to the inherited list. The external-table and partition steps
     * run under guidanceForOthers and get false flags from major 7 on, while the distribution-key
     * step always runs.
     */
    override fun steps(): List<IntroStep> {
      return super.steps()
        .add(21) { guidanceForOthers.run { retrieveExternalTables(detectDropped && !isSeventh, loadNew && !isSeventh) } }
        .add(22) { guidanceForOthers.run { retrievePartitions(detectDropped && !isSeventh, loadNew && !isSeventh) } }
        .add(71) { retrieveDistributedColumns() }
    }

    override fun retrieveOperatorFamilies(removeUnaffected: Boolean, detectDropped: Boolean, loadNew: Boolean) {
      super.retrieveOperatorFamilies(removeUnaffected, detectDropped && isFifth, loadNew && isFifth)
    }

    override fun retrieveOperatorClasses(removeUnaffected: Boolean, detectDropped: Boolean, loadNew: Boolean) {
      super.retrieveOperatorClasses(removeUnaffected, detectDropped && isFifth, loadNew && isFifth)
    }

    override fun retrieveAccessMethodOperators(removeUnaffected: Boolean, detectDropped: Boolean, loadNew: Boolean) {
      // Access-method operators and procedures are not retrieved at all below major 5.
      if (isFifth) {
        super.retrieveAccessMethodOperators(removeUnaffected, detectDropped, loadNew)
      }
    }

    override fun retrieveAccessMethodProcedures(removeUnaffected: Boolean, detectDropped: Boolean, loadNew: Boolean) {
      if (isFifth) {
        super.retrieveAccessMethodProcedures(removeUnaffected, detectDropped, loadNew)
      }
    }

    override fun analyzeBriefInfo() {
      super.analyzeBriefInfo()
      // A null superuser result counts as false; the value is stored as the SUPER query parameter
      // for the queries that follow.
      val isSuper = performQuery(queries.isSuperUser()) as Boolean? ?: false
      setQueryParameter("SUPER", isSuper)
    }

    private fun retrieveDistributedColumns() {
      reportRetrieving("distribution key columns", "introspection.retrieve.distributedKey.columns")
      continueOnDbError {
        inSchema { schema: GPlumSchema ->
          // remembers the last table found so consecutive rows of the same table skip the lookup
          val tableCache = IdCache<GPlumTable>()
          performQueryHandleEachRow(QUERIES.retrieveDistributionKeys) { keys: GPlumIntroQueries.OneDistributionKeys ->
            val id = keys.table_id
            // Looks a table up only when the row's table id differs from the cached one, searching
            // regular tables first and external tables second, so consecutive rows for the same
            // table reuse a single lookup.
            if (tableCache.v == null || (tableCache.v as BasicIdentifiedElement).objectId != id) {
              var table = schema.tables.getByObjectId(id) as GPlumTable?
              if (table == null) table = schema.externalTables.getByObjectId(id) as GPlumTable?
              tableCache.v = table
            }
            // Rows for tables that are not in this schema's model are skipped.
            val table = tableCache.v as GPlumTable? ?: return@performQueryHandleEachRow
            val distKeys = parseList(keys.distribution_keys) { token -> Integer.valueOf(token.toInt()) }
            // A key list that parses to [1, 3] gives distributedRandomly false with keys [1, 3];
            // an empty list gives distributedRandomly true with keys [].
            if (distKeys.isEmpty()) {
              table.distributedRandomly = true
              table.distributionKeys = listOf<Int>()
            }
            else {
              table.distributedRandomly = false
              table.distributionKeys = distKeys
            }
          }
        }
      }
    }

    private fun retrievePartitions(detectDropped: Boolean, loadNew: Boolean) {
      reportRetrieving(ObjectKind.PARTITION)
      inSchema { schema: GPlumSchema ->
        val families = schema.tables
          .map { table: BasicElement -> (table as GPlumLocalTable).partitions }

        // Every partition starts out pending; only those confirmed by the existence query or
        // renewed by the load survive the removal at the end.
        families.forEach { it.markChildrenAsSyncPending() }

        continueOnDbError {
          if (detectDropped) {
            // Partitions whose object id appears in this set are unmarked. Ids with no partition
            // in the model are ignored.
            val ids = LongOpenHashSet(performQuery(QUERIES.retrieveExistentPartitions) as LongArray)
            schema.tables.forEach { t: BasicElement ->
              (t as GPlumLocalTable).partitions.forEach {
                if (ids.contains((it as GPlumPartition).objectId)) it.resetSyncPending()
              }
            }
          }
          if (loadNew) {
            val parts = performQuery(QUERIES.retrievePartitions) as List<GPlumIntroQueries.OnePartition>
            // Rows are grouped by table id, and groups whose table is not in this schema are
            // skipped.
            val partitionsByTable = parts.groupBy { it.table_id }
            for ((table_id, p) in partitionsByTable) {
              val table = schema.tables.getByObjectId(table_id) as GPlumLocalTable? ?: continue
              // Reuses the table's existing partition tree or attaches a new one; each partition
              // then adds a parent-to-child edge.
              val tree = table.partitionsTree ?: GPlumPartitionTree()
              table.partitionsTree = tree

              for (onePartition in p) {
                // renew reuses or creates the partition with this id and name before its
                // attributes are overwritten.
                val partition = table.partitions.renew(onePartition.id, onePartition.name) as GPlumPartition
                partition.partitionKind = GPlumPartitionKind.of(onePartition.kind)
                // Column numbers are parsed as longs and narrowed to ints.
                partition.columns = parseListOfLongs(onePartition.columns).map { v -> v.toInt() }
                // nullize(true) stores null for empty or whitespace-only values.
                partition.values = onePartition.values_list.nullize(true)
                partition.startValue = onePartition.start_value.nullize(true)
                partition.endValue = onePartition.end_value.nullize(true)
                partition.everyValue = onePartition.every_value.nullize(true)
                partition.startInclusive = onePartition.start_inclusive
                partition.endInclusive = onePartition.end_inclusive
                partition.defaultPartition = onePartition.is_default
                partition.order = onePartition.order
                partition.level = onePartition.level
                tree.addEdge(onePartition.parent_id, onePartition.id)
              }
            }
          }
        }

        // When both flags are false, as from major 7 on, nothing clears the pending mark, so every
        // partition is removed. The survivors are then sorted.
        families.forEach {
          it.removeSyncPendingChildren()
          it.sort()
        }
      }
    }

    private fun retrieveExternalTables(detectedDropped: Boolean, loadNew: Boolean) {
      reportRetrieving("external tables", "introspection.retrieve.external.tables")
      inSchema { schema: GPlumSchema ->
        val externalTables = schema.externalTables
        externalTables.markChildrenAsSyncPending()
        continueOnDbError {
          if (detectedDropped) {
            // Ids with no matching external table in the model are ignored; matching tables are
            // unmarked so they are kept.
            val ids = performQuery(QUERIES.retrieveExistentExternalTables) as LongArray
            ids.forEach {
              val externalTable = schema.externalTables.getByObjectId(it) as GPlumExternalTable?
              if (externalTable != null) {
                (externalTable as BasicModMixinElement).resetSyncPending()
              }
            }
          }
          if (loadNew) {
            performQueryHandleEachRow(QUERIES.retrieveExternalTables) { t: GPlumIntroQueries.OneExternalTable ->
              wasExternalTables = true
              val externalTable = schema.externalTables.renew(t.id, t.name) as GPlumExternalTable
              externalTable.stateNumber = t.state_number
              externalTable.writable = t.writable
              externalTable.locations = t.locations.toList()
              externalTable.command = t.command
              externalTable.execLocation = t.exec_location
              externalTable.format = GPlumExternalTableFormat.of(t.format)
              // Format options are trimmed, and a null value stays null.
              externalTable.formatOptions = t.format_options?.trim()?.toString()
              externalTable.encoding = t.encoding
              externalTable.rejectLimit = t.reject_limit
              externalTable.rejectLimitType = GPlumExternalTableRejectLimitType.of(t.reject_limit_type)
            }
          }
        }
        // As with partitions, when both flags are false every external table stays pending and is
        // removed here.
        externalTables.removeSyncPendingChildren()
        externalTables.sort()
      }
    }

    override fun retrieveCollations(removeUnaffected: Boolean, detectDropped: Boolean, loadNew: Boolean) {
      // Collations are only handled from major 6 on.
      super.retrieveCollations(removeUnaffected, detectDropped && isSixth, loadNew && isSixth)
    }

    override fun retrieveForeignTablesInfo() {
      // Foreign-table details are only retrieved from major 6 on.
      if (isSixth) super.retrieveForeignTablesInfo()
    }

    override fun getSchemaChildrenToDrop(schema: GPlumSchema): Array<ModIdentifyingFamily<out BasicModIdentifiedElement>> {
      // Adds external tables to the schema families that the base logic drops.
      return super.getSchemaChildrenToDrop(schema) + arrayOf(schema.externalTables)
    }

    override fun wasDataTables(): Boolean {
      // Loading at least one external table counts as having data tables, even if the base
      // retriever found none.
      return super.wasDataTables() || wasExternalTables
    }

    override fun shouldIntrospectTableRelatedDataIncremental(): Boolean {
      // Any external table already in the schema also makes table-related data introspect
      // incrementally.
      return super.shouldIntrospectTableRelatedDataIncremental() || schema.externalTables.hasChildren()
    }

    /**
     * Empty on purpose, so the base view handling does nothing for this dialect.
     */
    override fun processModView(table: PgBaseLikeStoredTable, t: PgBaseIntroQueries.OneTable) {}

    /**
     * Falls back when the base lookup finds nothing. Relkind 'e' is looked up among external
     * tables. A zero relkind tries materialized views, then external tables. Any other relkind
     * gives null.
     */
    override fun getTableOrView(schema: GPlumSchema, relKind: Char, tableId: Long): PgGPlumBaseLikeStoredTable? {
      var tableOrView = super.getTableOrView(schema, relKind, tableId)
      if (tableOrView == null) {
        tableOrView = when (relKind) {
                        'e' -> schema.externalTables.getByObjectId(tableId)
                        '\u0000' -> schema.matViews.getByObjectId(tableId) ?: schema.externalTables.getByObjectId(tableId)
                        else -> null
        } as PgGPlumBaseLikeStoredTable?
      }
      return tableOrView
    }

    override fun retrieveEnumLabels() {
      // Enum labels are only retrieved from major 5 on.
      if (isFifth) super.retrieveEnumLabels()
    }

    /**
     * Returns the labels in natural string order, ignoring the order they arrived in. For example,
     * ["b", "a"] becomes ["a", "b"].
     */
    override fun fixLabelsOrder(labels: Array<String>): List<String> {
      return labels.toList().sorted()
    }
  }
}
