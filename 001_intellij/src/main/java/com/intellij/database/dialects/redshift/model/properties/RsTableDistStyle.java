/*
 * The four distribution styles a Redshift table can have; RsTable falls back to EVEN.
 */
package com.intellij.database.dialects.redshift.model.properties;

public enum RsTableDistStyle { AUTO, EVEN, KEY, ALL }
