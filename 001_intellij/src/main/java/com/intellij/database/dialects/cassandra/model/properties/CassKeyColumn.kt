package com.intellij.database.dialects.cassandra.model.properties

/** A column of a Cassandra primary key. */
class CassKeyColumn {
  companion object {
    enum class ClusteringOrder { ASC, DESC }
  }
}
