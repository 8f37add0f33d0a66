package com.intellij.database.dialects.greenplum.model

import com.intellij.database.dialects.greenplum.model.properties.GPlumPartitionTree
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLikeStoredTable
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.families.ModIdentifyingFamily

/** A Greenplum table, spread over the segments by its distribution key columns (their numbers) or randomly. */
abstract class GPlumTable(name: String, parent: BasicElement?) : PgGPlumBaseLikeStoredTable(name, parent) {
  var distributedRandomly = false
  var distributionKeys: List<Int> = emptyList()
}

/** A table stored in the database, and its partitions. */
class GPlumLocalTable(name: String, parent: BasicElement?) : GPlumTable(name, parent) {
  val partitions = ModIdentifyingFamily<GPlumPartition>(compareBy({ it.level }, { it.order })) { GPlumPartition(it, this) }
  var partitionsTree: GPlumPartitionTree? = null
}
