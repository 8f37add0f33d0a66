package com.intellij.database.remote.jdbc;

import org.jetbrains.annotations.NotNull;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/** A result set of the JDBC driver, as the remote driver process hands it over. */
public interface RemoteResultSet {
  ResultSetMetaData getMetaData() throws SQLException;

  boolean next() throws SQLException;

  Object getObject(int column) throws SQLException;

  String getString(int column) throws SQLException;

  /** The driver's result set as it is handed over. */
  static @NotNull RemoteResultSet of(@NotNull ResultSet rs) {
    return new RemoteResultSet() {
      @Override
      public ResultSetMetaData getMetaData() throws SQLException {
        return rs.getMetaData();
      }

      @Override
      public boolean next() throws SQLException {
        return rs.next();
      }

      @Override
      public Object getObject(int column) throws SQLException {
        return rs.getObject(column);
      }

      @Override
      public String getString(int column) throws SQLException {
        return rs.getString(column);
      }
    };
  }
}
