package com.intellij.database.dialects.cassandra.model.defaults;

/** The properties of a keyspace. */
public enum CassSchemaPropertyKind { DURABLE_WRITES, REPLICATION }
