package com.intellij.database.dialects.postgresbase.model

import com.intellij.database.model.DescriptionService
import com.intellij.database.model.basic.BasicTableColumn

/** The descriptions of the PostgreSQL family (Redshift, Greenplum). */
open class PgBaseDescriptionService : DescriptionService() {
  /** A column of a distributed table: its description, `distkey` when the rows are distributed by it. */
  fun describeDistColumn(column: BasicTableColumn, context: Context): String {
    context.described.add(PgBaseDistColumn.DIST_KEY)
    val d = describeColumn(column, context)
    return if ((column as? PgBaseDistColumn)?.isDistKey == true) "$d distkey" else d
  }
}
