package com.intellij.database.dialects.greenplum.model.properties

/** The partitions of a table as a tree: the children of each parent (the table's own oid, or a partition's). */
class GPlumPartitionTree {
  private val edges = LinkedHashMap<Long, MutableList<Long>>()

  fun addEdge(parent: Long, child: Long) {
    edges.getOrPut(parent) { ArrayList() }.add(child)
  }

  fun getChildren(parent: Long): List<Long> = edges[parent] ?: emptyList()
}
