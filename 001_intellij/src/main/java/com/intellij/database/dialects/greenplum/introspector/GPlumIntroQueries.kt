/*
 * Declares row holders and named query handles for distribution keys, partitions and external
 * tables, on top of those inherited from PgGPlumBaseIntroQueries. Each One* class is a mutable
 * holder of public @JvmField fields named in snake_case, with defaults (0, empty name, false,
 * null, empty array) that stay when nothing is assigned. Each handle is bound by name to one
 * query: through ids for the Existent* ones and through list<T> for the rest.
 */
package com.intellij.database.dialects.greenplum.introspector

import com.intellij.database.dialects.postgresgreenplumbase.introspector.PgGPlumBaseIntroQueries
import com.intellij.database.remote.jdba.sql.Scriptum

/** The catalogue queries of Greenplum (GPlumIntroQueries.sql): external tables, partitions, distribution keys besides the shared ones. */
class GPlumIntroQueries(scriptum: Scriptum) : PgGPlumBaseIntroQueries(scriptum) {
  /**
   * One holder per table_id; distribution_keys is a single nullable String, whereas
   * GPlumTable.distributionKeys is a List<Int>.
   */
  class OneDistributionKeys { @JvmField var table_id = 0L; @JvmField var distribution_keys: String? = null }
  class OnePartition {
    /**
     * level and order match the two keys GPlumLocalTable.partitions sorts by.
     */
    @JvmField var table_id = 0L; @JvmField var id = 0L; @JvmField var name = ""; @JvmField var kind: String? = null
    @JvmField var columns: String? = null; @JvmField var values_list: String? = null
    @JvmField var start_value: String? = null; @JvmField var end_value: String? = null; @JvmField var every_value: String? = null
    @JvmField var start_inclusive = false; @JvmField var end_inclusive = false; @JvmField var is_default = false
    @JvmField var order = 0; @JvmField var level = 0; @JvmField var parent_id = 0L
  }
  class OneExternalTable {
    @JvmField var id = 0L; @JvmField var name = ""; @JvmField var state_number: Long? = null; @JvmField var writable = false
    /**
     * locations is non-nullable and starts as an empty array.
     */
    @JvmField var locations: Array<String> = arrayOf(); @JvmField var command: String? = null; @JvmField var exec_location: String? = null
    @JvmField var format: String? = null; @JvmField var format_options: String? = null; @JvmField var encoding: String? = null
    @JvmField var reject_limit: Int? = null; @JvmField var reject_limit_type: String? = null
  }

  val retrieveDistributionKeys = list<OneDistributionKeys>("DistributionKeys")
  val retrieveExistentPartitions = ids("ExistentPartitions")
  val retrievePartitions = list<OnePartition>("Partitions")
  val retrieveExistentExternalTables = ids("ExistentExternalTables")
  val retrieveExternalTables = list<OneExternalTable>("ExternalTables")
}
