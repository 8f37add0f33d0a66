/*
 * The three ways a Db2 table can be clustered.
 */
package com.intellij.database.dialects.db2.model.properties;

public enum Db2TableClustering { BY_INSERT_TIME, BY_DIMENSIONS, BY_RANGE }
