/*
 * The kinds of Db2 user-defined type, one constant per kind.
 */
package com.intellij.database.dialects.db2.model.properties;

public enum Db2DataTypeSubKind { DISTINCT, CURSOR, ARRAY, ASSOCIATIVE_ARRAY, ROW, STRUCTURED, REFERENCE }
