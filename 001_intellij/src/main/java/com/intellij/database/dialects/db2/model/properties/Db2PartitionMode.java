/*
 * Whether a Db2 table's data is hashed or replicated across partitions.
 */
package com.intellij.database.dialects.db2.model.properties;

public enum Db2PartitionMode { HASHING, REPLICATION }
