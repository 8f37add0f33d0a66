/*
 * Databricks dialect built on the Spark base. It differs in its Dbms value, its display name, and
 * in splitting a dotted schema name into database and schema before the search path is built.
 */
package com.intellij.database.dialects.spark;

import com.intellij.database.Dbms;
import com.intellij.database.util.SearchPath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DatabricksDialect extends SparkDialectBase {
  @Override
  public @NotNull Dbms getDbms() {
    return Dbms.DATABRICKS;
  }

  @Override
  public @NotNull String getDisplayName() {
    return "Databricks";
  }

  @Override
  protected @Nullable SearchPath getSearchPath(@Nullable String database, @Nullable String schema) {
    // A schema "cat.sch" becomes database "cat" and schema "sch", replacing any database passed
    // in. The split is at the first dot, so "a.b.c" gives "a" and "b.c".
    if (schema != null) {
      int dot = schema.indexOf('.');
      if (dot >= 0) {
        database = schema.substring(0, dot);
        schema = schema.substring(dot + 1);
      }
    }
    return super.getSearchPath(database, schema);
  }
}
