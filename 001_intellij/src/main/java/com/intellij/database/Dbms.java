/*
 * Keeps one Dbms instance per name in a shared registry, so identity comparison (eq and the
 * is-checks) tells database kinds apart. The constants register the known kinds when the class
 * loads. create and fromName return the registered instance for a name and make it on the first
 * call. A display name that still equals the name is replaced by the next real display name given
 * for it.
 */
package com.intellij.database;

import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Dbms {
  /**
   * Must stay above the constants: static initializers run in text order, and each constant's
   * create call uses this map.
   */
  private static final Map<String, Dbms> ALL = new ConcurrentHashMap<>();

  public static final Dbms UNKNOWN = create("UNKNOWN", "Unknown");
  public static final Dbms ORACLE = create("ORACLE", "Oracle");
  public static final Dbms MSSQL = create("MSSQL", "Microsoft SQL Server");
  public static final Dbms AZURE = create("AZURE", "Azure SQL Database");
  public static final Dbms SYBASE = create("SYBASE", "Sybase ASE");
  public static final Dbms POSTGRES = create("POSTGRES", "PostgreSQL");
  public static final Dbms GREENPLUM = create("GREENPLUM", "Greenplum");
  public static final Dbms REDSHIFT = create("REDSHIFT", "Amazon Redshift");
  public static final Dbms VERTICA = create("VERTICA", "Vertica");
  public static final Dbms SNOWFLAKE = create("SNOWFLAKE", "Snowflake");
  public static final Dbms CLICKHOUSE = create("CLICKHOUSE", "ClickHouse");
  public static final Dbms CASSANDRA = create("CASSANDRA", "Apache Cassandra");
  public static final Dbms COUCHBASE = create("COUCHBASE", "Couchbase Query");
  public static final Dbms MONGO = create("MONGO", "MongoDB");
  public static final Dbms DERBY = create("DERBY", "Apache Derby");
  public static final Dbms H2 = create("H2", "H2");
  public static final Dbms DB2 = create("DB2", "IBM Db2");
  public static final Dbms EXASOL = create("EXASOL", "Exasol");
  public static final Dbms HIVE = create("HIVE", "Apache Hive");
  public static final Dbms SPARK = create("SPARK", "Apache Spark");
  public static final Dbms DATABRICKS = create("DATABRICKS", "Databricks");
  public static final Dbms MYSQL = create("MYSQL", "MySQL");
  public static final Dbms SQLITE = create("SQLITE", "SQLite");
  public static final Dbms BIGQUERY = create("BIGQUERY", "BigQuery");

  private final String name;
  /**
   * Not final, because create may replace it after the instance exists.
   */
  private String displayName;

  private Dbms(String name, String displayName) {
    this.name = name;
    this.displayName = displayName;
  }

  /** The Dbms of this name, made once. */
  public static @NotNull Dbms create(@NotNull String name, @NotNull String displayName) {
    Dbms dbms = ALL.computeIfAbsent(name, n -> new Dbms(n, displayName));
    // Example: fromName("TERADATA") registers the display name "TERADATA", and a later
    // create("TERADATA", "Teradata") finds that instance and sets "Teradata". Once the display
    // name differs from the name, later calls leave it unchanged.
    if (dbms.displayName.equals(name)) dbms.displayName = displayName; // first made from a plugin.xml attribute
    return dbms;
  }

  /** The Dbms that a plugin.xml attribute names. */
  public static @NotNull Dbms fromName(@NotNull String name) {
    return create(name, name);
  }

  public @NotNull String getName() {
    return name;
  }

  public @NotNull String getDisplayName() {
    return displayName;
  }

  public boolean eq(@NotNull Dbms other) {
    return this == other;
  }

  public boolean isMongo() {
    return this == MONGO;
  }

  public boolean isOracle() {
    return this == ORACLE;
  }

  public boolean isMicrosoft() {
    // Azure SQL Database counts as Microsoft too.
    return this == MSSQL || this == AZURE;
  }

  @Override
  public String toString() {
    return name;
  }
}
