/*
 * Pairs each SQL-access level with its lowercase clause text, such as "reads sql data", returned
 * by getSql.
 */
package com.intellij.database.model.properties;

public enum RoutineSqlAccess {
  NO_SQL("no sql"), CONTAINS_SQL("contains sql"), READS_SQL_DATA("reads sql data"), MODIFIES_SQL_DATA("modifies sql data");

  private final String sql;

  RoutineSqlAccess(String sql) {
    this.sql = sql;
  }

  public String getSql() {
    return sql;
  }
}
