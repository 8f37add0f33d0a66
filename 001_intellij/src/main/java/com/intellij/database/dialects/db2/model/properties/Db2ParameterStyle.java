/*
 * A routine's parameter style; each constant holds the lower-case keyword that getSql returns.
 */
package com.intellij.database.dialects.db2.model.properties;

public enum Db2ParameterStyle {
  SQL("sql"), JAVA("java"), DB2GENERAL("db2general"), GENERAL("general");

  private final String sql;

  Db2ParameterStyle(String sql) {
    this.sql = sql;
  }

  public String getSql() {
    return sql;
  }
}
