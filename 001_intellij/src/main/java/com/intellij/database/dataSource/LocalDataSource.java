package com.intellij.database.dataSource;

import java.util.UUID;

// A data source defined in the project: a name, a unique id and its connection settings
public class LocalDataSource implements DatabaseConnectionConfig {
  private final String myUniqueId;
  private String myName;
  private String myUrl;
  private boolean myReadOnly;
  private DatabaseDriver myDriver;
  private String myUsername;

  public LocalDataSource() {
    this(UUID.randomUUID().toString());
  }

  public LocalDataSource(String uniqueId) {
    myUniqueId = uniqueId;
  }

  public boolean isReadOnly() {
    return myReadOnly;
  }

  public void setReadOnly(boolean readOnly) {
    myReadOnly = readOnly;
  }

  public static LocalDataSource create(String name, String driverClass, String url, String user) {
    LocalDataSource dataSource = new LocalDataSource();
    dataSource.setName(name);
    dataSource.setUrl(url);
    return dataSource;
  }

  public String getUniqueId() {
    return myUniqueId;
  }

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  @Override
  public String getUrl() {
    return myUrl;
  }

  public void setUrl(String url) {
    myUrl = url;
  }

  public DatabaseDriver getDatabaseDriver() { return myDriver; }
  public void setDatabaseDriver(DatabaseDriver driver) { myDriver = driver; }
  public String getUsername() { return myUsername; }
  public static void setUsername(DatabaseConnectionConfig config, String name) { ((LocalDataSource)config).myUsername = name; }

  public DatabaseConnectionConfig getConnectionConfig() {
    return this;
  }

  @Override
  public String toString() {
    return myName;
  }
}
