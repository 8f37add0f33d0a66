package com.intellij.database.dialects.greenplum.model

import com.intellij.database.dialects.greenplum.model.properties.GPlumExternalTableFormat
import com.intellij.database.dialects.greenplum.model.properties.GPlumExternalTableRejectLimitType
import com.intellij.database.model.basic.BasicElement

/** A table whose rows are read from (or written to) files or a command outside the database. */
class GPlumExternalTable(name: String, parent: BasicElement?) : GPlumTable(name, parent) {
  var writable = false
  var locations: List<String> = emptyList()
  var command: String? = null
  var execLocation: String? = null
  var format: GPlumExternalTableFormat? = null
  var formatOptions: String? = null
  var encoding: String? = null
  var rejectLimit: Int? = null
  var rejectLimitType: GPlumExternalTableRejectLimitType? = null
}
