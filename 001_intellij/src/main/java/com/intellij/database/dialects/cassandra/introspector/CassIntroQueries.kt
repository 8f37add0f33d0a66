/*
 * Declares the row shapes and named queries used to read a Cassandra catalog: keyspaces, tables,
 * materialized views, columns, indices, triggers, functions, aggregates, user-defined types and
 * roles. Each query text is looked up by name through a Scriptum bound to this class, and is
 * paired with a Layout that turns every result row into an instance of the given class, so each
 * query yields a List of it. Parallel variants suffixed 2, 3 or 4 have different row fields, and
 * the shared interfaces OneSchema, OneLikeTable and OneColumn let callers read any variant the
 * same way. One shared instance is exposed through QUERIES.
 */
package com.intellij.database.dialects.cassandra.introspector

import com.intellij.database.dialects.cassandra.model.properties.CassKeyColumn
import com.intellij.database.remote.jdba.core.Layouts
import com.intellij.database.remote.jdba.sql.Scriptum
import com.intellij.database.remote.jdba.sql.SqlQuery
import kotlin.jvm.JvmField

class CassIntroQueries {
  /**
   * Kotlin runs property initializers in declaration order, so this must stay above every query
   * property; if it were moved below them, they would call query on a null reference while the
   * instance is being built.
   */
  private val myScriptum: Scriptum = Scriptum.of(CassIntroQueries::class.java)

  /**
   * Common view of a keyspace row. virtual is the only mutable member, so a caller can set it
   * after the row has been built.
   */
  interface OneSchema {
    val name: String

    val durableWrites: Boolean?

    var virtual: Boolean
  }

  /**
   * Keeps replication as two separate strings, strategy_class and strategy_options, while
   * OneSchema3 holds it in a single replication string. keyspace_name has a non-null default, so
   * name is always a non-null String.
   */
  class OneSchema2 : OneSchema {
    @JvmField var keyspace_name: String = ""
    @JvmField var durable_writes: Boolean? = null
    @JvmField var strategy_class: String? = null
    @JvmField var strategy_options: String? = null
    override var virtual: Boolean = false

    override val name: String
      get() = keyspace_name

    override val durableWrites: Boolean?
      get() = durable_writes
  }

  val retrieveSchemas2: SqlQuery<List<OneSchema2>> = myScriptum.query(
    "RetrieveSchemas2", Layouts.listOf(Layouts.structOf(OneSchema2::class.java)))

  class OneSchema3 : OneSchema {
    @JvmField var keyspace_name: String = ""
    @JvmField var durable_writes: Boolean? = null
    @JvmField var replication: String? = null
    override var virtual: Boolean = false

    override val name: String
      get() = keyspace_name

    override val durableWrites: Boolean?
      get() = durable_writes
  }

  /**
   * Same row shape is shared by retrieveVirtualSchemas below, so both lists can be handled through
   * the OneSchema3 fields.
   */
  val retrieveSchemas3: SqlQuery<List<OneSchema3>> = myScriptum.query(
    "RetrieveSchemas3", Layouts.listOf(Layouts.structOf(OneSchema3::class.java)))

  val retrieveVirtualSchemas: SqlQuery<List<OneSchema3>> = myScriptum.query(
    "RetrieveVirtualSchemas", Layouts.listOf(Layouts.structOf(OneSchema3::class.java)))

  /**
   * Table options shared by tables and materialized views. The getters use names such as comm and
   * cachingValue because a class cannot declare a property with the same name as its comment or
   * caching field.
   */
  interface OneLikeTable {
    val cachingValue: String?

    val comm: String?
    val compressionValue: String?

    val bloomFilterFpChance: Double?

    val defaultTimeToLive: Int?

    val speculativeRetry: String?

    val gcGraceSeconds: Int?

    val maxIndexInterval: Int?

    val memtableFlushPeriodInMs: Int?

    val minIndexInterval: Int?

    val readRepairChance: Double?
    val additionalWritePolicy: String?
  }

  /**
   * Adds compaction as two strings (class and options), matching OneTable2's split columns.
   */
  interface OneLikeTable2 : OneLikeTable {
    val compactionStrategyClass: String?
    val compactionStrategyOptions: String?
  }

  /**
   * Adds a single compaction string plus cdc, crc_check_chance and dclocal_read_repair_chance,
   * which the 2 variant lacks.
   */
  interface OneLikeTable3 : OneLikeTable {
    val cdcValue: Boolean?
    val compactionValue: String?

    val crcCheckChance: Double?

    val dclocalReadRepairChance: Double?
  }

  /**
   * Every option field here is nullable, so an option that is never set reads as null, not as 0 or
   * 0.0.
   */
  class OneTable3 : OneLikeTable3 {
    @JvmField var name: String? = null
    @JvmField var comment: String? = null
    @JvmField var bloom_filter_fp_chance: Double? = null
    @JvmField var caching: String? = null
    @JvmField var cdc: Boolean? = null
    @JvmField var compaction: String? = null
    @JvmField var compression: String? = null
    @JvmField var crc_check_chance: Double? = null
    @JvmField var dclocal_read_repair_chance: Double? = null
    @JvmField var default_time_to_live: Int? = null
    @JvmField var speculative_retry: String? = null
    @JvmField var gc_grace_seconds: Int? = null
    @JvmField var max_index_interval: Int? = null
    @JvmField var memtable_flush_period_in_ms: Int? = null
    @JvmField var min_index_interval: Int? = null
    @JvmField var read_repair_chance: Double? = null
    @JvmField var additional_write_policy: String? = null
    override val comm: String?
      get() = comment

    override val bloomFilterFpChance: Double?
      get() = bloom_filter_fp_chance

    override val cachingValue: String?
      get() = caching

    override val cdcValue: Boolean?
      get() = cdc

    override val compactionValue: String?
      get() = compaction

    override val compressionValue: String?
      get() = compression

    override val crcCheckChance: Double?
      get() = crc_check_chance

    override val dclocalReadRepairChance: Double?
      get() = dclocal_read_repair_chance

    override val defaultTimeToLive: Int?
      get() = default_time_to_live

    override val speculativeRetry: String?
      get() = speculative_retry

    override val gcGraceSeconds: Int?
      get() = gc_grace_seconds

    override val maxIndexInterval: Int?
      get() = max_index_interval

    override val memtableFlushPeriodInMs: Int?
      get() = memtable_flush_period_in_ms

    override val minIndexInterval: Int?
      get() = min_index_interval

    override val readRepairChance: Double?
      get() = read_repair_chance

    override val additionalWritePolicy: String?
      get() = additional_write_policy
  }

  val retrieveTables3: SqlQuery<List<OneTable3>> = myScriptum.query(
    "RetrieveTables3", Layouts.listOf(Layouts.structOf(OneTable3::class.java)))

  /**
   * Reuses the OneTable3 row shape for virtual tables, so callers can merge both lists through
   * OneLikeTable3.
   */
  val retrieveVirtualTables4: SqlQuery<List<OneTable3>> = myScriptum.query(
    "RetrieveVirtualTables4", Layouts.listOf(Layouts.structOf(OneTable3::class.java)))

  /**
   * Numeric options are non-null primitives defaulting to 0 or 0.0, so the getters below narrow
   * the interface's nullable types to non-null, and a value the layout never sets reads as zero
   * instead of null.
   */
  class OneTable2 : OneLikeTable2 {
    @JvmField var name: String? = null
    @JvmField var comment: String? = null
    @JvmField var bloom_filter_fp_chance: Double = 0.0
    @JvmField var caching: String? = null
    @JvmField var compaction_strategy_class: String? = null
    @JvmField var compaction_strategy_options: String? = null
    // Feeds compressionValue; the 3 variants read the same value from a field named compression.
    @JvmField var compression_parameters: String? = null
    @JvmField var default_time_to_live: Int = 0
    @JvmField var speculative_retry: String? = null
    @JvmField var gc_grace_seconds: Int = 0
    @JvmField var max_index_interval: Int = 0
    @JvmField var memtable_flush_period_in_ms: Int = 0
    @JvmField var min_index_interval: Int = 0
    @JvmField var read_repair_chance: Double = 0.0
    override val comm: String?
      get() = comment

    override val bloomFilterFpChance: Double
      get() = bloom_filter_fp_chance

    override val cachingValue: String?
      get() = caching

    override val compactionStrategyClass: String?
      get() = compaction_strategy_class

    override val compactionStrategyOptions: String?
      get() = compaction_strategy_options

    override val compressionValue: String?
      get() = compression_parameters

    override val speculativeRetry: String?
      get() = speculative_retry

    override val defaultTimeToLive: Int
      get() = default_time_to_live

    override val gcGraceSeconds: Int
      get() = gc_grace_seconds

    override val maxIndexInterval: Int
      get() = max_index_interval

    override val memtableFlushPeriodInMs: Int
      get() = memtable_flush_period_in_ms

    override val minIndexInterval: Int
      get() = min_index_interval

    override val readRepairChance: Double
      get() = read_repair_chance

    // Always null, because this row shape has no field for the value.
    override val additionalWritePolicy: String?
      get() = null
  }

  val retrieveTables2: SqlQuery<List<OneTable2>> = myScriptum.query(
    "RetrieveTables2", Layouts.listOf(Layouts.structOf(OneTable2::class.java)))

  /**
   * base_table_name and where_clause are not part of OneLikeTable3, so callers must read them from
   * this class directly. Unlike OneTable3, the numeric and cdc fields are non-null with defaults
   * of 0, 0.0 or false.
   */
  class OneMatView3 : OneLikeTable3 {
    @JvmField var base_table_name: String? = null
    @JvmField var where_clause: String? = null
    @JvmField var name: String? = null
    @JvmField var comment: String? = null
    @JvmField var bloom_filter_fp_chance: Double = 0.0
    @JvmField var caching: String? = null
    @JvmField var cdc = false
    @JvmField var compaction: String? = null
    @JvmField var compression: String? = null
    @JvmField var crc_check_chance: Double = 0.0
    @JvmField var dclocal_read_repair_chance: Double = 0.0
    @JvmField var default_time_to_live: Int = 0
    @JvmField var speculative_retry: String? = null
    @JvmField var gc_grace_seconds: Int = 0
    @JvmField var max_index_interval: Int = 0
    @JvmField var memtable_flush_period_in_ms: Int = 0
    @JvmField var min_index_interval: Int = 0
    @JvmField var read_repair_chance: Double = 0.0
    @JvmField var additional_write_policy: String? = null
    override val comm: String?
      get() = comment

    override val bloomFilterFpChance: Double
      get() = bloom_filter_fp_chance

    override val cachingValue: String?
      get() = caching

    override val cdcValue: Boolean
      get() = cdc

    override val compactionValue: String?
      get() = compaction

    override val compressionValue: String?
      get() = compression

    override val crcCheckChance: Double
      get() = crc_check_chance

    override val dclocalReadRepairChance: Double
      get() = dclocal_read_repair_chance

    override val defaultTimeToLive: Int
      get() = default_time_to_live

    override val speculativeRetry: String?
      get() = speculative_retry

    override val gcGraceSeconds: Int
      get() = gc_grace_seconds

    override val maxIndexInterval: Int
      get() = max_index_interval

    override val memtableFlushPeriodInMs: Int
      get() = memtable_flush_period_in_ms

    override val minIndexInterval: Int
      get() = min_index_interval

    override val readRepairChance: Double
      get() = read_repair_chance

    override val additionalWritePolicy: String?
      get() = additional_write_policy
  }

  val retrieveMatViews: SqlQuery<List<OneMatView3>> = myScriptum.query(
    "RetrieveMatViews", Layouts.listOf(Layouts.structOf(OneMatView3::class.java)))

  /**
   * Role of a column in its table's key, derived by each OneColumn variant from a different
   * catalog field.
   */
  enum class ColumnKind {
    PARTITIONING, CLUSTERING, REGULAR
  }

  /**
   * Common view of a column row; k and order are computed from raw strings, not stored.
   */
  interface OneColumn {
    val colName: String?

    val pos: Int

    val k: ColumnKind

    val order: CassKeyColumn.Companion.ClusteringOrder?
    val tableName: String?
  }

  class OneColumn2 : OneColumn {
    @JvmField var name: String? = null
    @JvmField var validator: String? = null
    @JvmField var table_name: String? = null
    @JvmField var type: String? = null
    @JvmField var index_name: String? = null
    @JvmField var index_options: String? = null
    @JvmField var index_type: String? = null
    @JvmField var position: Int = 0

    override val colName: String?
      get() = name

    override val pos: Int
      get() = position

    /**
     * Exact, case-sensitive match on type: "partition_key" gives PARTITIONING, "clustering_key"
     * gives CLUSTERING, and anything else, including null, gives REGULAR.
     */
    override val k: ColumnKind
      get() {
        return if (type == "partition_key") ColumnKind.PARTITIONING
        else if (type == "clustering_key") ColumnKind.CLUSTERING
        else ColumnKind.REGULAR
      }

    /**
     * Regular columns have no order. For key columns, validator is dereferenced with !!, so a key
     * row with a null validator throws NullPointerException. A validator such as
     * org.apache.cassandra.db.marshal.ReversedType(...) gives DESC; any other validator gives ASC.
     */
    override val order: CassKeyColumn.Companion.ClusteringOrder?
      get() {
        return if (k == ColumnKind.REGULAR) null
        else if (validator!!.startsWith("org.apache.cassandra.db.marshal.ReversedType")) CassKeyColumn.Companion.ClusteringOrder.DESC
        else CassKeyColumn.Companion.ClusteringOrder.ASC
      }

    override val tableName: String?
      get() = table_name
  }

  val retrieveColumns2: SqlQuery<List<OneColumn2>> = myScriptum.query(
    "RetrieveColumns2", Layouts.listOf(Layouts.structOf(OneColumn2::class.java)))

  /**
   * Reads key role and order from the kind and clustering_order fields, so it needs no validator
   * string.
   */
  class OneColumn3 : OneColumn {
    @JvmField var name: String? = null
    @JvmField var table_name: String? = null
    @JvmField var type: String? = null
    @JvmField var kind: String? = null
    @JvmField var clustering_order: String? = null
    @JvmField var position: Int = 0

    override val colName: String?
      get() = name

    override val pos: Int
      get() = position

    override val k: ColumnKind
      get() {
        // The clustering value checked here is "clustering", unlike "clustering_key" in
        // OneColumn2; any other or null kind falls to REGULAR.
        return if (kind == "partition_key") ColumnKind.PARTITIONING
        else if (kind == "clustering") ColumnKind.CLUSTERING
        else ColumnKind.REGULAR
      }

    override val order: CassKeyColumn.Companion.ClusteringOrder?
      get() {
        // Only the exact string "desc" gives DESC; "asc", null or any other value on a key column
        // gives ASC, so no null check is needed.
        return if (k == ColumnKind.REGULAR) null
        else if (clustering_order == "desc") CassKeyColumn.Companion.ClusteringOrder.DESC
        else CassKeyColumn.Companion.ClusteringOrder.ASC
      }

    override val tableName: String?
      get() = table_name
  }

  val retrieveColumns3: SqlQuery<List<OneColumn3>> = myScriptum.query(
    "RetrieveColumns3", Layouts.listOf(Layouts.structOf(OneColumn3::class.java)))

  /**
   * Reuses the OneColumn3 row shape for virtual tables.
   */
  val retrieveVirtualColumns4: SqlQuery<List<OneColumn3>> = myScriptum.query(
    "RetrieveVirtualColumns4", Layouts.listOf(Layouts.structOf(OneColumn3::class.java)))

  /**
   * Holds only the index name, with no table or options fields, unlike OneIndex3.
   */
  class OneIndex2 {
    @JvmField var name: String? = null
  }

  val retrieveIndices2: SqlQuery<List<OneIndex2>> = myScriptum.query(
    "RetrieveIndices2", Layouts.listOf(Layouts.structOf(OneIndex2::class.java)))

  /**
   * kind and options are raw strings that are passed through unparsed.
   */
  class OneIndex3 {
    @JvmField var name: String? = null
    @JvmField var table_name: String? = null
    @JvmField var kind: String? = null
    @JvmField var options: String? = null
  }

  val retrieveIndices3: SqlQuery<List<OneIndex3>> = myScriptum.query(
    "RetrieveIndices3", Layouts.listOf(Layouts.structOf(OneIndex3::class.java)))

  class OneTrigger {
    @JvmField var name: String? = null
    @JvmField var table_name: String? = null
    @JvmField var options: String? = null
  }

  val retrieveTriggers: SqlQuery<List<OneTrigger>> = myScriptum.query(
    "RetrieveTriggers", Layouts.listOf(Layouts.structOf(OneTrigger::class.java)))

  /**
   * Argument types and names arrive as nullable arrays whose elements may also be null.
   */
  class OneFunction {
    @JvmField var name: String? = null
    @JvmField var argument_types: Array<String?>? = null
    @JvmField var argument_names: Array<String?>? = null
    @JvmField var body: String? = null
    @JvmField var called_on_null_input: Boolean = false
    @JvmField var language: String? = null
    @JvmField var return_type: String? = null
  }

  val retrieveFunctions: SqlQuery<List<OneFunction>> = myScriptum.query(
    "RetrieveFunctions", Layouts.listOf(Layouts.structOf(OneFunction::class.java)))

  class OneAggregate {
    @JvmField var name: String? = null
    @JvmField var signature: Array<String?>? = null
    @JvmField var final_func: String? = null
    @JvmField var return_type: String? = null
    @JvmField var state_func: String? = null
    @JvmField var state_type: String? = null
  }

  /**
   * The script name is "RetrieveAggregates" (plural), which differs from the property name, so
   * search for that string when editing the query text.
   */
  val retrieveAggregate: SqlQuery<List<OneAggregate>> = myScriptum.query(
    "RetrieveAggregates", Layouts.listOf(Layouts.structOf(OneAggregate::class.java)))

  class OneDefType {
    @JvmField var name: String? = null
    @JvmField var field_names: Array<String?>? = null
    @JvmField var field_types: Array<String?>? = null
  }

  /**
   * Loads the script named "RetrieveObjectTypes", not one named after this property. field_names
   * and field_types come back as separate nullable arrays.
   */
  val retrieveDefTypes: SqlQuery<List<OneDefType>> = myScriptum.query(
    "RetrieveObjectTypes", Layouts.listOf(Layouts.structOf(OneDefType::class.java)))

  class OneRole {
    @JvmField var name: String? = null
    @JvmField var can_login: Boolean = false
    @JvmField var is_superuser: Boolean = false
  }

  /**
   * Both role queries share the OneRole row shape, so callers can pick either one and handle the
   * result the same way.
   */
  val retrieveRoles22: SqlQuery<List<OneRole>> = myScriptum.query(
    "RetrieveRoles22", Layouts.listOf(Layouts.structOf(OneRole::class.java)))

  val retrieveRoles21: SqlQuery<List<OneRole>> = myScriptum.query(
    "RetrieveRoles21", Layouts.listOf(Layouts.structOf(OneRole::class.java)))

  companion object {
    // Creating this instance runs every query initializer above, so all query lookups happen
    // together when the companion object is first initialized.
    val QUERIES: CassIntroQueries = CassIntroQueries()
  }
}
