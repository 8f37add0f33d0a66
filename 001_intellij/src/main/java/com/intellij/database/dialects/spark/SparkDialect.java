/*
 * Plain Spark dialect that supplies only its Dbms value and its "Apache Spark" display name,
 * leaving the rest to SparkDialectBase.
 */
package com.intellij.database.dialects.spark;

import com.intellij.database.Dbms;

import org.jetbrains.annotations.NotNull;

public final class SparkDialect extends SparkDialectBase {
  @Override
  public @NotNull Dbms getDbms() {
    return Dbms.SPARK;
  }

  @Override
  public @NotNull String getDisplayName() {
    return "Apache Spark";
  }
}
