/*
 * The storage formats an external table can have, each paired with its lowercase SQL keyword.
 */
package com.intellij.database.dialects.redshift.model.properties;

/** The file format of an external table (`stored as`). */
public enum RsExternalTableStorageType {
  /**
   * UNKNOWN alone maps to null; every other constant's keyword is its name in lower case.
   */
  UNKNOWN(null), PARQUET("parquet"), RCFILE("rcfile"), SEQUENCEFILE("sequencefile"), TEXTFILE("textfile"), ORC("orc"), AVRO("avro");

  private final String sqlDefinition;

  RsExternalTableStorageType(String sqlDefinition) {
    this.sqlDefinition = sqlDefinition;
  }

  public String getSqlDefinition() {
    return sqlDefinition;
  }
}
