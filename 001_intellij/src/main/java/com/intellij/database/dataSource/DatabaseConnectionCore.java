package com.intellij.database.dataSource;

import org.jetbrains.annotations.NotNull;

import java.sql.Connection;

/** An open session of a data source: the driver's connection under it. */
public interface DatabaseConnectionCore {
  @NotNull Connection getJdbcConnection();
}
