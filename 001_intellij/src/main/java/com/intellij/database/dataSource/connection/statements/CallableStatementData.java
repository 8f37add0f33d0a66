package com.intellij.database.dataSource.connection.statements;

/** What a callable statement reads back. */
public final class CallableStatementData {
  private CallableStatementData() {
  }

  /** An out parameter: its position, JDBC type, scale and name. */
  public static final class SimpleOutParameter {
    public final int index;
    public final int sqlType;
    public final int scale;
    public final String name;

    public SimpleOutParameter(int index, int sqlType, int scale, String name) {
      this.index = index;
      this.sqlType = sqlType;
      this.scale = scale;
      this.name = name;
    }
  }
}
