/*
 * How a column's value arises: plain, or generated and then stored or virtual.
 */
package com.intellij.database.model.properties;

public enum ColumnKind { NORMAL, GENERATED_STORED, GENERATED_VIRTUAL }
