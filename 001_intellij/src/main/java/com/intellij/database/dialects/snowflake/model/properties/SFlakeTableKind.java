/*
 * The six kinds a table can be, from permanent to external.
 */
package com.intellij.database.dialects.snowflake.model.properties;

public enum SFlakeTableKind { PERMANENT, TRANSIENT, TEMPORARY, HYBRID, EVENT, EXTERNAL }
