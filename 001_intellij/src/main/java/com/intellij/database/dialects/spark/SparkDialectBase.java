package com.intellij.database.dialects.spark;

import com.intellij.database.dialects.TypeHelper;
import com.intellij.database.dialects.base.AbstractDatabaseDialect;
import com.intellij.database.util.SearchPath;
import org.jetbrains.annotations.Nullable;

/** The dialects of Spark SQL: a schema (database) within a catalog. */
public abstract class SparkDialectBase extends AbstractDatabaseDialect {
  protected SparkDialectBase() {
    super(new TypeHelper() {});
  }

  protected @Nullable SearchPath getSearchPath(@Nullable String database, @Nullable String schema) {
    return SearchPath.of(database, schema);
  }

  /** The search path of a console opened on a database and schema. */
  public final @Nullable SearchPath searchPathFor(@Nullable String database, @Nullable String schema) {
    return getSearchPath(database, schema);
  }
}
