package com.intellij.database.dialects.redshift.model

/** Whether the table's sort key is interleaved (its columns have negative orders). */
fun RsTable.hasInterleavedSortKey(): Boolean = columns.any { it.sortKeyOrder < 0 }
