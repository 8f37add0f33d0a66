package com.intellij.database.dataSource;

// The connection settings of a data source
public interface DatabaseConnectionConfig {
  String getUrl();
}
