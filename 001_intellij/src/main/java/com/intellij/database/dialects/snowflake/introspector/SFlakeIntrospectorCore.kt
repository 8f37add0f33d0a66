/*
 * Loads a Snowflake account into the model one level at a time: databases, then each database's
 * schemas, then each schema's stage locations, tables, dynamic tables and columns. Every step runs
 * a named query from this class's Scriptum through one DBTransaction. The rows are mapped into the
 * small One* classes, and a model element is created under the parent made just before. Columns
 * attach only to tables created earlier in the same pass, so the table query has to run before the
 * column query.
 */
package com.intellij.database.dialects.snowflake.introspector

import com.intellij.database.Dbms
import com.intellij.database.dialects.snowflake.model.SFlakeDatabase
import com.intellij.database.dialects.snowflake.model.SFlakeDynamicTable
import com.intellij.database.dialects.snowflake.model.SFlakeRoot
import com.intellij.database.dialects.snowflake.model.SFlakeSchema
import com.intellij.database.dialects.snowflake.model.SFlakeTable
import com.intellij.database.dialects.snowflake.model.SFlakeTableColumn
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.BaseModel
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.PerObjectVersion
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModelFactory.create
import com.intellij.database.model.properties.SourceText
import com.intellij.database.remote.jdba.core.Layouts
import com.intellij.database.remote.jdba.exceptions.DBException
import com.intellij.database.remote.jdba.sql.Scriptum
import com.intellij.database.types.DasTypeSystemBase
import com.intellij.database.util.Version

/** Reads a Snowflake account (the output of its SHOW commands) into the model: databases, schemas, tables, dynamic tables, columns. */
class SFlakeIntrospector(private val context: DBIntrospectionContext, modelFactory: ModelFactory) : DBIntrospector {
  /**
   * Uses the context's own model when it has one; otherwise builds a new model around a fresh root
   * from the factory, which introspect later casts to SFlakeRoot.
   */
  val model: BaseModel = context.model ?: BaseModel(modelFactory.createRoot())

  /** The most rows a SHOW command is asked for. */
  var showLimit: Int = 10000

  /** Set when the stage properties of tables could not be read. */
  var noStageProperties: Boolean = false
    /**
     * Only introspectSchema sets this, and nothing here resets it. Once one schema's stage query
     * fails, the flag stays true for the introspector's whole life.
     */
    private set

  /**
   * The factory the framework calls to build this introspector. It accepts every server version,
   * refuses outdated checks for any element and takes per-kind model versions from the VERSION
   * object.
   */
  class Factory : DBIntrospector.Factory {
    override fun createIntrospector(context: DBIntrospectionContext, dbms: Dbms, modelFactory: ModelFactory): DBIntrospector =
      SFlakeIntrospector(context, modelFactory)

    override fun isSupported(version: Version): Boolean = true
    override fun getVersion(kind: ObjectKind): Int = VERSION[kind]
    override fun isOutdatedCheckSupported(e: BasicElement?): Boolean = false

    object VERSION : PerObjectVersion()
  }

  class OneDatabase { @JvmField var name = ""; @JvmField var comment: String? = null; @JvmField var options: String? = null; @JvmField var retention_time: Int? = null }
  class OneSchema { @JvmField var name = ""; @JvmField var comment: String? = null; @JvmField var options: String? = null }
  class OneTable { @JvmField var name = ""; @JvmField var comment: String? = null; @JvmField var cluster_by: String? = null }
  class OneDynamicTable { @JvmField var name = ""; @JvmField var text = ""; @JvmField var target_lag: String? = null }
  class OneColumn {
    @JvmField var table_name = ""; @JvmField var column_name = ""; @JvmField var data_type = ""
    @JvmField var default: String? = null; @JvmField var comment: String? = null
  }
  class OneStage { @JvmField var name = ""; @JvmField var stage_location: String? = null }

  /**
   * Each query is looked up by name in this class's Scriptum and returns a list of rows shaped as
   * the matching One* class.
   */
  private val scriptum = Scriptum.of(SFlakeIntrospector::class.java)
  private val databases = scriptum.query("Databases", Layouts.listOf(Layouts.structOf(OneDatabase::class.java)))
  private val schemas = scriptum.query("Schemas", Layouts.listOf(Layouts.structOf(OneSchema::class.java)))
  private val tables = scriptum.query("Tables", Layouts.listOf(Layouts.structOf(OneTable::class.java)))
  private val dynamicTables = scriptum.query("DynamicTables", Layouts.listOf(Layouts.structOf(OneDynamicTable::class.java)))
  private val columns = scriptum.query("Columns", Layouts.listOf(Layouts.structOf(OneColumn::class.java)))
  /**
   * Gives each stage's name and location, joined to tables by name in introspectSchema.
   */
  private val stages = scriptum.query("StageProperties", Layouts.listOf(Layouts.structOf(OneStage::class.java)))

  /**
   * A null schemaNames reads every schema. Otherwise only the schemas named in it are read, though
   * every database is still created.
   */
  override fun introspect(schemaNames: Collection<String>?) {
    // Throws IllegalStateException before any query when the context has no connection.
    val connection = context.connection ?: throw IllegalStateException("No connection to introspect")
    val tx = DBTransaction(connection.remoteConnection)
    // The cast expects a Snowflake root; any other root type throws ClassCastException here.
    val root = model.root as SFlakeRoot
    // showLimit, 10000 unless changed, is passed as the query's last argument.
    for (d in tx.run(databases, showLimit)) {
      // transientDb is true only when options equals TRANSIENT exactly. A missing retention_time
      // becomes -1, which SFlakeDatabase turns into a retention of 1.
      val db = create(SFlakeDatabase::class.java, root, "name" to d.name, "comment" to d.comment,
                      "transientDb" to (d.options == "TRANSIENT"), "retentionTime" to (d.retention_time ?: -1))
      for (s in tx.run(schemas, d.name, showLimit)) {
        if (schemaNames != null && s.name !in schemaNames) continue
        // The options come as one comma-separated string. For example, "TRANSIENT, MANAGED ACCESS"
        // splits and trims to two entries and sets both flags, while null becomes a single empty
        // entry and sets neither.
        val options = s.options.orEmpty().split(',').map { it.trim() }
        val schema = create(SFlakeSchema::class.java, db, "name" to s.name, "comment" to s.comment,
                            "transientSc" to ("TRANSIENT" in options), "managedAccess" to ("MANAGED ACCESS" in options))
        // Each schema is filled right after it is created, using the database's name from the row
        // rather than from the model element.
        introspectSchema(tx, d.name, schema)
      }
    }
  }

  private fun introspectSchema(tx: DBTransaction, database: String, schema: SFlakeSchema) {
    // The stage query may fail: a DBException is caught, the flag is raised, and tables get null
    // stage locations. Failures of the other queries below are not caught.
    val stageLocations = try {
      // associate keeps the last row when two stages share a name.
      tx.run(stages, database, schema.name).associate { it.name to it.stage_location }
    }
    catch (e: DBException) {
      noStageProperties = true
      emptyMap()
    }
    for (t in tx.run(tables, database, schema.name, showLimit)) {
      // A table with no stage row of the same name gets a null stage location.
      create(SFlakeTable::class.java, schema, "name" to t.name, "comment" to t.comment, "clusterBy" to t.cluster_by,
             "stageLocation" to stageLocations[t.name])
    }
    for (t in tx.run(dynamicTables, database, schema.name, showLimit)) {
      // The raw text passes through cleanupDynamicTableSource before it is stored as the source
      // text.
      create(SFlakeDynamicTable::class.java, schema, "name" to t.name, "targetLag" to t.target_lag,
             "sourceText" to SourceText(t.text.cleanupDynamicTableSource()))
    }
    // Counts the columns seen so far for each table, so positions follow the order in which rows
    // arrive.
    val positions = HashMap<String, Int>()
    // Unlike the other queries, this one is run without showLimit.
    for (c in tx.run(columns, database, schema.name)) {
      // Only schema.tables is searched, so rows for names not among this schema's tables, dynamic
      // tables included, are skipped.
      val table = schema.tables.get(c.table_name) ?: continue
      // merge returns the new count, so a table's first column gets position 1 and the next gets
      // 2. A data type that doesn't parse becomes UNKNOWN instead of failing.
      create(SFlakeTableColumn::class.java, table, "name" to c.column_name, "comment" to c.comment, "defaultExpression" to c.default,
             "position" to positions.merge(c.table_name, 1, Int::plus),
             "dasType" to (c.data_type.parseDataType()?.extractDataType() ?: DasTypeSystemBase.UNKNOWN))
    }
  }
}
