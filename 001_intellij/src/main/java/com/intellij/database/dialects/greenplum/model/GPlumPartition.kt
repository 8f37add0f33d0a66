package com.intellij.database.dialects.greenplum.model

import com.intellij.database.dialects.greenplum.model.properties.GPlumPartitionKind
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseIdentifiedElement

/** A partition of a table (its child table's oid): a range (start, end, every) or a list of values, of a level of the tree. */
class GPlumPartition(name: String, parent: GPlumLocalTable?) : PgGPlumBaseIdentifiedElement(name, parent) {
  var partitionKind: GPlumPartitionKind? = null
  var columns: List<Int> = emptyList()
  var values: String? = null
  var startValue: String? = null
  var endValue: String? = null
  var everyValue: String? = null
  var startInclusive = false
  var endInclusive = false
  var defaultPartition = false
  var order = 0
  var level = 0
}
