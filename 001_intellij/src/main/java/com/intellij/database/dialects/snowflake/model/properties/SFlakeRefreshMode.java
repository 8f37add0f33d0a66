/*
 * The refresh modes a model element can record: AUTO, FULL or INCREMENTAL.
 */
package com.intellij.database.dialects.snowflake.model.properties;

public enum SFlakeRefreshMode { AUTO, FULL, INCREMENTAL }
