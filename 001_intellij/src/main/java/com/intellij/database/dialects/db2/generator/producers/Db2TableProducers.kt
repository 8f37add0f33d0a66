/*
 * Writes a table's DB2 "distribute by" clause into the script, choosing either a hash column list
 * or replication from the table's partition mode.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.db2.model.Db2Table
import com.intellij.database.dialects.db2.model.properties.Db2PartitionMode

internal fun ScriptingContext.NewCodingAdapter.produceDistributeByClause(table: Db2Table) {
  // A table with no partition mode gets no clause at all, not even the keyword.
  val mode = table.partitionMode ?: return

  +"distribute by"
  when (mode) {
    Db2PartitionMode.HASHING -> {
      // Only columns with a non-negative partitionHashIndex take part, ordered by that index;
      // columns A=2, B=-1, C=0 yield hash (C, A), and a column that quote cannot render shows as
      // ???.
      val list = table.columns.jbi()
        .filter { it.partitionHashIndex >= 0 }
        .sort(compareBy { it.partitionHashIndex })
      +list.joinToString(prefix = "hash (", postfix = ")") { quote(it) ?: "???" }
    }
    Db2PartitionMode.REPLICATION -> +"replication"
  }
  newLine()
}
