package com.intellij.database.dataSource;

// The connection settings of a data source
public interface DatabaseConnectionConfig extends DatabaseConnectionPoint {
  default void setAdditionalProperty(String name, String value) { }
  String getUrl();
}
