/*
 * The two backup settings of a Redshift table, read through RsTable.getBackupMode.
 */
package com.intellij.database.dialects.redshift.model.properties;

public enum RsTableBackupMode { ON, OFF }
