/*
 * How an XML index treats invalid values; each constant keeps the clause text that getSql returns.
 */
package com.intellij.database.dialects.db2.model.properties;

public enum Db2IndexXmlTypeModel {
  IGNORE_INVALID_VALUES("ignore invalid values"), REJECT_INVALID_VALUES("reject invalid values");

  private final String sql;

  Db2IndexXmlTypeModel(String sql) {
    this.sql = sql;
  }

  public String getSql() {
    return sql;
  }
}
