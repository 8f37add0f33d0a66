package com.intellij.database.remote.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/** A result set of the JDBC driver, as the remote driver process hands it over. */
public interface RemoteResultSet {
  ResultSetMetaData getMetaData() throws SQLException;
}
