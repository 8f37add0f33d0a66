package com.intellij.database.dialects.postgresgreenplumbase.introspector

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.introspector.BaseIntrospector
import com.intellij.database.dialects.postgresbase.introspector.IntroStep
import com.intellij.database.dialects.postgresbase.introspector.PgBaseIntroQueries
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeStoredTable
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDatabase
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLikeStoredTable
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseModelHelper
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperatorFamily
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRoot
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSchema
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTableColumn
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicModElementBase
import com.intellij.database.model.basic.BasicModIdentifiedElement
import com.intellij.database.model.families.ModIdentifyingFamily
import com.intellij.database.remote.jdba.sql.SqlQuery
import com.intellij.database.util.Version
import it.unimi.dsi.fastutil.longs.LongOpenHashSet

/**
 * What the Postgres and Greenplum introspectors share: the current database's tablespaces and schemas, then each schema
 * in steps (tables and views, types, columns; a dialect adds its own), read by the dialect's named queries.
 */
abstract class PgGPlumBaseIntrospector<R : PgGPlumBaseRoot, D : PgGPlumBaseDatabase, S : PgGPlumBaseSchema>(
  context: DBIntrospectionContext, nature: Nature, dbms: Dbms, modelFactory: ModelFactory
) : BaseIntrospector<R, S>(context, nature, dbms, modelFactory) {

  abstract fun getHelper(): PgGPlumBaseModelHelper

  abstract fun getQueries(): PgGPlumBaseIntroQueries

  /** The server's version (Greenplum's own where the server is one), read when the connection is taken. */
  var serverVersion: Version = Version.ZERO
    private set

  /** The transaction the model is in sync with; null where the server does not tell it (no incremental introspection then). */
  var currentXid: Long? = null
    private set

  private var schemaNames: Collection<String>? = null

  /** The expression of the age of transaction [tx]. */
  protected open fun generateDbAge(tx: String): String = "pg_catalog.age($tx)"

  protected open fun isItPossibleToRetrieveCurrentXid(): Boolean = true

  protected open fun initConnectionRelatedState() {
    val text = performQuery(getQueries().serverVersion).orEmpty()
    serverVersion = Version.of((GREENPLUM_VERSION.find(text) ?: POSTGRES_VERSION.find(text))?.groupValues?.get(1) ?: "0")
    currentXid = if (isItPossibleToRetrieveCurrentXid()) performQuery(getQueries().currentXid) else null
  }

  abstract fun createDatabaseRetriever(transaction: DBTransaction, database: D): DatabaseRetriever

  abstract fun createNativeRetriever(transaction: DBTransaction, database: D): NativeRetriever

  /** Reads the current database into the model: its server objects and schemas, then the schemas asked for (all when null). */
  override fun introspect(schemaNames: Collection<String>?) {
    this.schemaNames = schemaNames
    inTransactionUnit { tx ->
      initConnectionRelatedState()
      inModel { root ->
        val d = performQuery(getQueries().retrieveDatabase) ?: throw IllegalStateException("No current database")
        @Suppress("UNCHECKED_CAST")
        val database = root.databases.renew(d.id, d.name) as D
        handleErrors("Introspect database " + d.name) { createDatabaseRetriever(tx, database).process() }
        createNativeRetriever(tx, database).process()
      }
    }
  }

  abstract inner class DatabaseRetriever(transaction: DBTransaction, val database: D) :
    AbstractDatabaseRetriever(this@PgGPlumBaseIntrospector, transaction)

  open inner class PgGPlumBaseDatabaseRetriever(transaction: DBTransaction, database: D) : DatabaseRetriever(transaction, database) {
    /** Whether the user is a superuser: some catalogues (user mappings) are readable by superusers only. */
    protected var mySuper = false

    override fun process() {
      beforeServerAndDatabaseObjectsRetrieval()
      continueOnDbError { retrieveTablespaces() }
      continueOnDbError { retrieveSchemas() }
      introspectDatabaseObjects(true, true)
    }

    protected open fun beforeServerAndDatabaseObjectsRetrieval() {
      mySuper = performQuery(getQueries().isSuperUser()) ?: false
      setQueryParameter("umenabled", mySuper)
    }

    private fun retrieveTablespaces() {
      inModel { root -> retrieveObjects(listOf(root.tablespaces), getQueries().retrieveTablespaces, true, true) { root.tablespaces } }
    }

    /** The schemas of the database, less those of the server's own catalogue. */
    private fun retrieveSchemas() {
      retrieveObjects(listOf(database.schemas), getQueries().retrieveSchemas, true, true) {
        if (getHelper().isSystemSchema(it.name)) null else database.schemas
      }
    }

    /** The objects of the database beside its schemas: foreign data wrappers, their servers, the servers' user mappings. */
    protected open fun introspectDatabaseObjects(detectDropped: Boolean, loadNew: Boolean) {
      retrieveForeignDataWrappers(detectDropped, loadNew)
      retrieveForeignServers(detectDropped, loadNew)
      introspectUserMappings(detectDropped, loadNew)
    }

    protected open fun retrieveForeignDataWrappers(detectDropped: Boolean, loadNew: Boolean) {
      val wrappers = database.foreignDataWrappers
      retrieveObjects(listOf(wrappers), getQueries().retrieveForeignDataWrappers, detectDropped, loadNew) { wrappers }
    }

    protected open fun retrieveForeignServers(detectDropped: Boolean, loadNew: Boolean) {
      val wrappers = database.foreignDataWrappers
      retrieveObjects(wrappers.map { it.foreignServers }, getQueries().retrieveForeignServers, detectDropped, loadNew) {
        wrappers.getByObjectId(it.parent_id)?.foreignServers
      }
    }

    protected open fun introspectUserMappings(detectDropped: Boolean, loadNew: Boolean) {
      val servers = database.foreignDataWrappers.flatMap { it.foreignServers }
      retrieveObjects(servers.map { it.userMappings }, getQueries().retrieveUserMappings, detectDropped, loadNew) { o ->
        servers.firstOrNull { it.objectId == o.parent_id }?.userMappings
      }
    }
  }

  /**
   * Loads the objects of [query] (when [loadNew]) into the family [familyOf] gives each (none: passed over);
   * with [detectDropped], those of [families] not seen again go.
   */
  protected fun retrieveObjects(families: List<ModIdentifyingFamily<*>>, query: SqlQuery<List<PgBaseIntroQueries.OneObject>>,
                                detectDropped: Boolean, loadNew: Boolean, familyOf: (PgBaseIntroQueries.OneObject) -> ModIdentifyingFamily<*>?) {
    if (detectDropped) families.forEach { it.markChildrenAsSyncPending() }
    if (loadNew) continueOnDbError { performQueryHandleEachRow(query) { familyOf(it)?.renew(it.id, it.name) } }
    if (detectDropped) families.forEach { it.removeSyncPendingChildren() }
    families.forEach { it.sort() }
  }

  abstract inner class NativeRetriever(val transaction: DBTransaction, val database: D) {
    abstract fun process()
  }

  /** Reads each schema of the database that is asked for. */
  open inner class PgGPlumBaseNativeRetriever(transaction: DBTransaction, database: D) : NativeRetriever(transaction, database) {
    override fun process() {
      for (schema in database.schemas) {
        if (schemaNames?.contains(schema.name) == false) continue
        @Suppress("UNCHECKED_CAST")
        handleErrors("Introspect schema " + schema.name) { createSchemaRetriever(transaction, schema as S).process() }
      }
    }
  }

  /** What a schema's retrieval of each kind does: remove what is not seen again, find the dropped objects, load the new ones. */
  class Guidance(val removeUnaffected: Boolean, val detectDropped: Boolean, val loadNew: Boolean)

  open inner class PgGPlumBaseSchemaRetriever(transaction: DBTransaction, schema: S) :
    AbstractSchemaRetriever(this@PgGPlumBaseIntrospector, transaction, schema) {
    val queries: PgGPlumBaseIntroQueries = getQueries()
    lateinit var guidanceForOthers: Guidance
    private var wasTables = false

    /** A schema is read again incrementally when the server tells the transaction the model is in sync with. */
    override fun isPossibleToIntrospectSchemaIncrementally(tran: DBTransaction, schema: S): Boolean = currentXid != null

    /** Runs the steps; a schema not read incrementally loses its objects first and is loaded anew. */
    override fun process() {
      val incremental = isPossibleToIntrospectSchemaIncrementally(transaction, schema) && shouldIntrospectTableRelatedDataIncremental()
      if (!incremental) getSchemaChildrenToDrop(schema).forEach { it.markChildrenAsSyncPending(); it.removeSyncPendingChildren() }
      guidanceForOthers = Guidance(!incremental, incremental, true)
      for (step in steps()) continueOnDbError { step.action() }
    }

    open fun steps(): List<IntroStep> = listOf(
      IntroStep(10) { analyzeBriefInfo() },
      IntroStep(20) { guidanceForOthers.run { retrieveTables(detectDropped, loadNew) } },
      IntroStep(30) { retrieveForeignTablesInfo() },
      IntroStep(40) { guidanceForOthers.run { retrieveCollations(removeUnaffected, detectDropped, loadNew) } },
      IntroStep(50) { retrieveEnumLabels() },
      IntroStep(60) {
        guidanceForOthers.run {
          retrieveOperatorFamilies(removeUnaffected, detectDropped, loadNew)
          retrieveOperatorClasses(removeUnaffected, detectDropped, loadNew)
          retrieveAccessMethodOperators(removeUnaffected, detectDropped, loadNew)
          retrieveAccessMethodProcedures(removeUnaffected, detectDropped, loadNew)
        }
      },
      IntroStep(70) { if (wasDataTables() || shouldIntrospectTableRelatedDataIncremental()) retrieveColumns() })

    /** Tells the queries which schema they read. */
    protected open fun analyzeBriefInfo() {
      setQueryParameter("schema_id", schema.objectId)
    }

    protected open fun getSchemaChildrenToDrop(schema: S): Array<ModIdentifyingFamily<out BasicModIdentifiedElement>> =
      arrayOf(schema.tables, schema.views, schema.matViews, schema.foreignTables, schema.objectTypes, schema.collations, schema.operatorFamilies)

    protected open fun wasDataTables(): Boolean = wasTables

    /** The schema holds tables already: what relates to them is read again incrementally. */
    protected open fun shouldIntrospectTableRelatedDataIncremental(): Boolean =
      schema.tables.hasChildren() || schema.views.hasChildren() || schema.matViews.hasChildren() || schema.foreignTables.hasChildren()

    private fun retrieveTables(detectDropped: Boolean, loadNew: Boolean) {
      reportRetrieving(ObjectKind.TABLE)
      inSchema { schema ->
        val families = arrayOf(schema.tables, schema.views, schema.matViews, schema.foreignTables)
        families.forEach { it.markChildrenAsSyncPending() }
        continueOnDbError {
          if (detectDropped) {
            val ids = LongOpenHashSet(performQuery(queries.retrieveExistentTables))
            families.forEach { f -> f.forEach { if (ids.contains(it.objectId)) it.resetSyncPending() } }
          }
          if (loadNew) {
            performQueryHandleEachRow(queries.retrieveTables) { t: PgBaseIntroQueries.OneTable ->
              val family = when (t.kind) { "r" -> schema.tables; "v" -> schema.views; "m" -> schema.matViews; "f" -> schema.foreignTables; else -> null }
              val table = family?.renew(t.id, t.name) ?: return@performQueryHandleEachRow
              wasTables = true
              table.stateNumber = t.state_number
              if (t.kind == "v" || t.kind == "m") processModView(table, t)
            }
          }
        }
        families.forEach { it.removeSyncPendingChildren(); it.sort() }
      }
    }

    protected open fun processModView(table: PgBaseLikeStoredTable, t: PgBaseIntroQueries.OneTable) {
      table.sourceText = t.source
    }

    /** The table, view or materialized view of an object id, by its kind. */
    protected open fun getTableOrView(schema: S, relKind: Char, tableId: Long): PgGPlumBaseLikeStoredTable? =
      when (relKind) { 'r' -> schema.tables; 'v' -> schema.views; 'm' -> schema.matViews; 'f' -> schema.foreignTables; else -> null }
        ?.getByObjectId(tableId)

    private fun retrieveColumns() {
      reportRetrieving(ObjectKind.COLUMN)
      inSchema { schema ->
        val seen = LinkedHashSet<PgGPlumBaseLikeStoredTable>()
        continueOnDbError {
          performQueryHandleEachRow(queries.retrieveColumns) { c: PgBaseIntroQueries.OneColumn ->
            val table = getTableOrView(schema, c.table_kind.firstOrNull() ?: '\u0000', c.table_id) ?: return@performQueryHandleEachRow
            if (seen.add(table)) table.columns.markChildrenAsSyncPending()
            (table.columns.createOrGet(c.name) as PgGPlumBaseTableColumn).apply {
              position = c.position.toShort()
              dataType = c.type_name
              notNull = c.not_null
              defaultExpression = c.default_expression
            }
          }
        }
        seen.forEach { it.columns.removeSyncPendingChildren(); it.columns.sort() }
      }
    }

    /** The enum types of the schema with their labels. */
    protected open fun retrieveEnumLabels() {
      reportRetrieving("enum labels", "introspection.retrieve.enum.labels")
      inSchema { schema ->
        schema.objectTypes.markChildrenAsSyncPending()
        performQueryHandleEachRow(queries.retrieveEnums) { e: PgBaseIntroQueries.OneEnum ->
          schema.objectTypes.renew(e.id, e.name).labels = fixLabelsOrder(e.labels)
        }
        schema.objectTypes.removeSyncPendingChildren()
        schema.objectTypes.sort()
      }
    }

    /** The labels in the order of the enum (the query gives them so). */
    protected open fun fixLabelsOrder(labels: Array<String>): List<String> = labels.toList()

    protected open fun retrieveCollations(removeUnaffected: Boolean, detectDropped: Boolean, loadNew: Boolean) {
      reportRetrieving("collations", "introspection.retrieve.collations")
      inSchema { schema ->
        retrieveObjects(listOf(schema.collations), queries.retrieveCollations, removeUnaffected || detectDropped, loadNew) { schema.collations }
      }
    }

    /** The server and options of each foreign table of the schema (the tables themselves are read with the others). */
    protected open fun retrieveForeignTablesInfo() {
      reportRetrieving("foreign tables", "introspection.retrieve.foreign.tables")
      inSchema { schema ->
        performQueryHandleEachRow(queries.retrieveForeignTables) { f: PgBaseIntroQueries.OneForeignTable ->
          val table = schema.foreignTables.getByObjectId(f.table_id) ?: return@performQueryHandleEachRow
          table.foreignServer = f.server
          table.options = f.options?.toList().orEmpty()
        }
      }
    }

    protected open fun retrieveOperatorFamilies(removeUnaffected: Boolean, detectDropped: Boolean, loadNew: Boolean) {
      reportRetrieving("operator families", "introspection.retrieve.operator.families")
      inSchema { schema ->
        val families = schema.operatorFamilies
        retrieveObjects(listOf(families), queries.retrieveOperatorFamilies, removeUnaffected || detectDropped, loadNew) { families }
      }
    }

    protected open fun retrieveOperatorClasses(removeUnaffected: Boolean, detectDropped: Boolean, loadNew: Boolean) {
      reportRetrieving("operator classes", "introspection.retrieve.operator.classes")
      inSchema { schema ->
        val families = schema.operatorFamilies
        retrieveObjects(families.map { it.operatorClasses }, queries.retrieveOperatorClasses, removeUnaffected || detectDropped, loadNew) {
          families.getByObjectId(it.parent_id)?.operatorClasses
        }
      }
    }

    protected open fun retrieveAccessMethodOperators(removeUnaffected: Boolean, detectDropped: Boolean, loadNew: Boolean) {
      if (loadNew) retrieveMembers(queries.retrieveAccessMethodOperators) { f, members -> f.operators = members }
    }

    protected open fun retrieveAccessMethodProcedures(removeUnaffected: Boolean, detectDropped: Boolean, loadNew: Boolean) {
      if (loadNew) retrieveMembers(queries.retrieveAccessMethodProcedures) { f, members -> f.procedures = members }
    }

    /** Gives each operator family of the schema its members (`number name`) of [query]. */
    private fun retrieveMembers(query: SqlQuery<List<PgBaseIntroQueries.OneMember>>, set: (PgGPlumBaseOperatorFamily, List<String>) -> Unit) {
      inSchema { schema ->
        val members = performQuery(query).groupBy({ it.family_id }) { "${it.number} ${it.name}" }
        schema.operatorFamilies.forEach { set(it, members[it.objectId].orEmpty()) }
      }
    }
  }

  private companion object {
    val GREENPLUM_VERSION = Regex("Greenplum Database (\\d+(\\.\\d+)*)")
    val POSTGRES_VERSION = Regex("PostgreSQL (\\d+(\\.\\d+)*)")
  }
}
