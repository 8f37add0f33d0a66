package com.intellij.database.dataSource.connection.statements;

import com.intellij.database.remote.jdbc.RemoteResultSet;
import org.jetbrains.annotations.NotNull;

import java.sql.SQLException;

/** Reads the results of a statement into what the statement's caller gets back. */
@FunctionalInterface
public interface ResultsProcessor<R> {
  R process(@NotNull RemoteResultSet rs) throws SQLException;
}
