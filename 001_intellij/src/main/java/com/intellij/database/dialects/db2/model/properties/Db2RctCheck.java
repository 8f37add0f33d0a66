/*
 * Whether a range-clustered table allows values outside its range.
 */
package com.intellij.database.dialects.db2.model.properties;

public enum Db2RctCheck { DISALLOW_OVERFLOW, ALLOW_OVERFLOW }
