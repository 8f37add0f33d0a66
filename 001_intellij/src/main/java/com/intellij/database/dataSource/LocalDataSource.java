/*
 * Holds a project data source: its fixed unique id, name, URL, driver, user, DBMS, version, model
 * and settings. It is also its own connection config and connection point. Properties set to null
 * are removed rather than stored. Some static accessors take the DatabaseConnectionPoint or
 * DatabaseConnectionConfig interfaces but cast them to LocalDataSource to reach its fields.
 */
package com.intellij.database.dataSource;

import java.util.UUID;

// A data source defined in the project: a name, a unique id and its connection settings
public class LocalDataSource implements DatabaseConnectionConfig, com.intellij.database.model.RawDataSource {
  /**
   * Set once in the constructor; JdbcDriverManager and DbConsoleRootType key proxies and console
   * folders by it.
   */
  private final String myUniqueId;
  private String myName;
  private String myUrl;
  private boolean myReadOnly;
  private DatabaseDriver myDriver;
  private String myUsername;
  private com.intellij.database.Dbms myDbms;
  /**
   * Password storage starts as PERSIST until setPasswordStorage changes it.
   */
  private Storage myStorage = Storage.PERSIST;
  /**
   * Additional properties, keyed by name; DbOptionProvider reads its options from here.
   */
  private final java.util.Map<String, String> myProperties = new java.util.HashMap<>();
  private final java.util.Map<String, String> myLayoutConfigurations = new java.util.HashMap<>();
  private com.intellij.database.model.DasModel myModel;
  public enum Storage { MEMORY, PERSIST }

  /**
   * Each data source made without an id gets a new random UUID as its unique id.
   */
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

  /**
   * Builds a data source with a fresh id; the driver class set here takes precedence over the
   * driver's own in getDriverClass.
   */
  public static LocalDataSource create(String name, String driverClass, String url, String user) {
    LocalDataSource dataSource = new LocalDataSource();
    dataSource.setName(name);
    dataSource.setUrl(url);
    dataSource.setDriverClass(driverClass);
    setUsername(dataSource, user);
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

  /** The data source's icon; this build has no DBMS icons. */
  public javax.swing.Icon getIcon() { return null; }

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
  /**
   * The config is cast to LocalDataSource, so it must be one.
   */
  public static void setUsername(DatabaseConnectionConfig config, String name) { ((LocalDataSource)config).myUsername = name; }

  @Override public com.intellij.database.Dbms getDbms() { return myDbms; }
  public void setDbms(com.intellij.database.Dbms dbms) { myDbms = dbms; }
  @Override public String getAdditionalProperty(String name) { return myProperties.get(name); }
  /**
   * A null value removes the property, so getAdditionalProperty returns null again and option
   * providers fall back to their default.
   */
  @Override public void setAdditionalProperty(String name, String value) { if (value == null) myProperties.remove(name); else myProperties.put(name, value); }
  /**
   * For any connection point that is not a LocalDataSource this gives null instead of failing.
   */
  public static String getUsername(DatabaseConnectionPoint point) { return point instanceof LocalDataSource ds ? ds.myUsername : null; }
  /**
   * Unlike getUsername, this casts, so the point must be a LocalDataSource.
   */
  public static Storage getPasswordStorage(DatabaseConnectionPoint point) { return ((LocalDataSource)point).myStorage; }
  public static void setPasswordStorage(DatabaseConnectionConfig config, Storage storage) { ((LocalDataSource)config).myStorage = storage; }

  @Override public LocalDataSource getDataSource() { return this; }

  private String myDriverClass;
  private String myWorkingDir = "";
  private String myVmOptions;
  private boolean myGlobal;
  private DataSourceSshTunnelConfiguration mySshConfiguration;
  /**
   * The version starts as Version.ZERO rather than null until it is set.
   */
  private com.intellij.database.util.Version myVersion = com.intellij.database.util.Version.ZERO;

  /** The driver class set for the data source, else its driver's. */
  public String getDriverClass() { return myDriverClass != null ? myDriverClass : myDriver == null ? null : myDriver.getDriverClass(); }
  /**
   * Setting null makes getDriverClass fall back to the driver's class, or null when there is no
   * driver.
   */
  public void setDriverClass(String driverClass) { myDriverClass = driverClass; }
  /** The working folder of the remote process: "" for the project's, null for none. */
  public String getWorkingDir() { return myWorkingDir; }
  public void setWorkingDir(String dir) { myWorkingDir = dir; }
  public String getVmOptions() { return myVmOptions; }
  public boolean isGlobal() { return myGlobal; }
  public DataSourceSshTunnelConfiguration getSshConfiguration() { return mySshConfiguration; }
  public void setSshConfiguration(DataSourceSshTunnelConfiguration configuration) { mySshConfiguration = configuration; }
  /** The driver's jars. */
  public java.util.List<com.intellij.util.ui.classpath.SimpleClasspathElement> getClasspathElements() {
    // Without a driver this is an empty immutable list, not null.
    return myDriver == null ? java.util.List.of() : myDriver.getClasspathElements();
  }
  public com.intellij.database.util.Version getVersion() { return myVersion; }
  public void setVersion(com.intellij.database.util.Version version) { myVersion = version; }

  /** The model of the database: its objects as last introspected, or null before that. */
  public com.intellij.database.model.DasModel getModel() { return myModel; }
  public void setModel(com.intellij.database.model.DasModel model) { myModel = model; }

  /** The Database Explorer layout configured for an element of this data source, or null. */
  public String getLayoutConfigurationFor(String key) { return myLayoutConfigurations.get(key); }
  /**
   * Keys map to one configuration each; setting a key again replaces its earlier value.
   */
  public void setLayoutConfigurationFor(String key, String configuration) { myLayoutConfigurations.put(key, configuration); }

  /**
   * The data source is its own connection config, so changes through either reference affect the
   * same object.
   */
  public DatabaseConnectionConfig getConnectionConfig() {
    return this;
  }

  @Override
  public String toString() {
    // Shows the name, which is null until setName is called.
    return myName;
  }
}
