/*
 * Writes the create statement for a Couchbase index. A unique index becomes a primary index with
 * no column list, partition or where clause. Any index may then get a using clause and a with { }
 * object of options. Comments on indexes are unsupported, and the num_partition property counts as
 * conditional.
 */
package com.intellij.database.dialects.couchbase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateIndex
import com.intellij.database.dialects.couchbase.model.CouchbaseIndex
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.openapi.util.text.StringUtil

class CouchbaseCreateIndex(context: ScriptingContext, element: CouchbaseIndex) : CreateIndex<CouchbaseIndex>(context, element) {
  override fun getScopeResolutionSeparator(): String = ":"

  override fun canComment() = UNSUPPORTED

  override fun produceCreate() {
    newCoding {
      + "create"
      // a unique index is rendered as the primary index
      if (element.isUnique) {
        + "primary"
      }
      +"index" + nameScr() + "on" + bucketName()
      // Only non-primary indexes get columns, partition by and where.
      if (!element.isUnique) {
        produceColumns()
        if (!StringUtil.isEmpty(element.partition)) {
          +"partition by" + element.partition
        }
        if (!StringUtil.isEmpty(element.condition)) {
          +"where" + element.condition
        }
      }
      if (element.using != null) {
        +"using" + element.using
      }
      produceWithClause()
    }
  }

  override fun isConditional(id: BasicMetaId): Boolean {
    // num_partition is conditional because produceWithClause writes it only when a partition
    // expression is set.
    return if (id == CouchbaseIndex.NUM_PARTITION) true else super.isConditional(id)
  }

  private fun bucketName(): String? {
    val likeTable = element.likeTable
    // This is null without a likeTable, so nothing named follows "on".
    return if (likeTable != null) likeTable.currentScopeName() else null
  }

  private fun ScriptingContext.NewCodingAdapter.produceColumns() {
    -"("
    if (element.colNames.isEmpty()) {
      -"???"
    }
    else {
      -element.colNames.joinToString(", ") { colName ->
        colName + if (element.reverseColNames.contains(colName)) " DESC" else ""
      }
    }
    -")"
  }

  private fun ScriptingContext.NewCodingAdapter.produceWithClause() {
    // LinkedHashMap keeps insertion order, so options always appear as num_replica, nodes,
    // defer_build, num_partition.
    val options = LinkedHashMap<String, Any?>()
    if (element.numReplica != 0) {
      options["num_replica"] = element.numReplica.toString()
    }
    if (element.nodes != null) {
      options["nodes"] = element.nodes
    }
    if (element.isDeferBuild) {
      options["defer_build"] = "true"
    }
    if (!StringUtil.isEmpty(element.partition)) {
      options["num_partition"] = element.numPartition.toString()
    }
    if (!options.isEmpty()) {
      +options.map { "\"" + it.key + "\": " + it.value }.joinToString(", ", "with { ", " }")
    }
  }
}
