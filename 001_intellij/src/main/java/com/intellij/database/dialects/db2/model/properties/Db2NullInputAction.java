/*
 * A routine's behaviour on null input; each constant keeps the clause text that getSql returns.
 */
package com.intellij.database.dialects.db2.model.properties;

public enum Db2NullInputAction {
  CALLED_ON_NULL_INPUT("called on null input"), RETURNS_NULL_ON_NULL_INPUT("returns null on null input");

  private final String sql;

  Db2NullInputAction(String sql) {
    this.sql = sql;
  }

  public String getSql() {
    return sql;
  }
}
