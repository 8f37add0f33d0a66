/*
 * Whether a Redshift database comes from a datashare (SHARED) or is a local one (LOCAL).
 */
package com.intellij.database.dialects.redshift.model.properties;

public enum RsSharedDatabaseType { SHARED, LOCAL }
