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
  private com.intellij.database.Dbms myDbms;
  private Storage myStorage = Storage.PERSIST;
  private final java.util.Map<String, String> myProperties = new java.util.HashMap<>();
  public enum Storage { MEMORY, PERSIST }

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

  @Override public com.intellij.database.Dbms getDbms() { return myDbms; }
  public void setDbms(com.intellij.database.Dbms dbms) { myDbms = dbms; }
  @Override public String getAdditionalProperty(String name) { return myProperties.get(name); }
  @Override public void setAdditionalProperty(String name, String value) { if (value == null) myProperties.remove(name); else myProperties.put(name, value); }
  public static String getUsername(DatabaseConnectionPoint point) { return point instanceof LocalDataSource ds ? ds.myUsername : null; }
  public static Storage getPasswordStorage(DatabaseConnectionPoint point) { return ((LocalDataSource)point).myStorage; }
  public static void setPasswordStorage(DatabaseConnectionConfig config, Storage storage) { ((LocalDataSource)config).myStorage = storage; }

  public LocalDataSource getDataSource() { return this; }

  public DatabaseConnectionConfig getConnectionConfig() {
    return this;
  }

  @Override
  public String toString() {
    return myName;
  }
}
