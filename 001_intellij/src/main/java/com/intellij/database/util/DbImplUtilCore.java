package com.intellij.database.util;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.base.AbstractDatabaseDialect;
import com.intellij.ide.plugins.PluginHost;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DbImplUtilCore {
  private DbImplUtilCore() {
  }

  /** The JDBC helpers per database, whose jars the remote JDBC process loads. */
  public static final DbmsExtension<com.intellij.database.remote.jdbc.helpers.JdbcHelper> JDBC_HELPER_EP = new DbmsExtension<>("com.intellij.database.jdbcHelper");

  /**
   * A null value removes the key, because Properties, being a Hashtable, rejects null values with
   * NullPointerException.
   */
  public static void putOrRemove(java.util.Properties props, String key, String value) { if (value == null) props.remove(key); else props.put(key, value); }

  /** The dialect registered under {@code com.intellij.database.dialect} for the database, or null. */
  public static @Nullable AbstractDatabaseDialect getDatabaseDialect(@NotNull Dbms dbms) {
    // Every call creates the registrations anew, and the first one whose dialect has this Dbms
    // wins.
    for (PluginHost.Registration r : PluginHost.get().registrations("com.intellij.database.dialect")) {
      Object dialect;
      try {
        dialect = PluginHost.get().create(r, null);
      }
      catch (IllegalStateException e) {
        continue; // a dialect that fails to load is left out, as the IDE does
      }
      if (dialect instanceof AbstractDatabaseDialect && ((AbstractDatabaseDialect)dialect).getDbms() == dbms) {
        return (AbstractDatabaseDialect)dialect;
      }
    }
    // Null when no loadable dialect matches.
    return null;
  }

  /** The databases and schemas of the data source's model that the introspection scope holds (all when it is null). */
  public static @NotNull java.util.List<com.intellij.database.model.DasObject> getNamespaces(@NotNull com.intellij.database.dataSource.LocalDataSource ds,
                                                                                             @Nullable java.util.Set<String> scope) {
    java.util.List<com.intellij.database.model.DasObject> result = new java.util.ArrayList<>();
    // A data source without a model gives an empty list.
    if (ds.getModel() != null) collectNamespaces(ds.getModel(), scope, result);
    return result;
  }

  private static void collectNamespaces(com.intellij.database.model.DasObject parent, @Nullable java.util.Set<String> scope,
                                        java.util.List<com.intellij.database.model.DasObject> result) {
    for (com.intellij.database.model.DasObject o : parent.getDasChildren(null)) {
      boolean database = o.getKind() == com.intellij.database.model.ObjectKind.DATABASE;
      if (!database && o.getKind() != com.intellij.database.model.ObjectKind.SCHEMA) continue;
      // Databases are always kept and searched; schemas are kept only when the scope names them.
      // With scope {public}: db1 and db1.public are kept, db1.other is dropped. Nothing below a
      // schema is visited.
      if (database || scope == null || scope.contains(o.getName())) result.add(o);
      if (database) collectNamespaces(o, scope, result);
    }
  }

  public static @NotNull DdlBuilder createBuilderForUIExec(@Nullable AbstractDatabaseDialect dialect) {
    return new DdlBuilder(dialect);
  }

  public enum StringLiteralDecorator {
    PLAIN;

    /** The text as a string literal of the database: double-quoted for MongoDB, else single-quoted. */
    public @NotNull String decorate(@NotNull String text, @NotNull Dbms dbms) {
      // Backslashes are doubled first. Done later, this would also double the backslash added
      // before \". Examples: it's becomes 'it''s', a\b becomes 'a\\b', and for MongoDB say "hi"
      // becomes "say \"hi\"".
      char quote = dbms.isMongo() ? '"' : '\'';
      String escaped = text.replace("\\", "\\\\");
      return quote + (dbms.isMongo() ? escaped.replace("\"", "\\\"") : escaped.replace("'", "''")) + quote;
    }
  }
}
