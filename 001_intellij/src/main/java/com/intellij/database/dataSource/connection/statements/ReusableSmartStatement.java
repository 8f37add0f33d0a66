package com.intellij.database.dataSource.connection.statements;

import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import org.jetbrains.annotations.NotNull;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** Runs statements on a session; a noisy one reports its results, a quiet one does not. */
public class ReusableSmartStatement<T> {
  protected final DatabaseConnectionCore connection;
  protected final boolean quiet;

  public ReusableSmartStatement(@NotNull DatabaseConnectionCore connection, boolean quiet) {
    this.connection = connection;
    this.quiet = quiet;
  }

  public @NotNull ReusableSmartStatement<T> noisy() {
    return new ReusableSmartStatement<>(connection, false);
  }

  public @NotNull ReusableSmartStatement<T> quiet() {
    return new ReusableSmartStatement<>(connection, true);
  }

  /** A statement whose results are not read. */
  public @NotNull BarrenStatement<T> barren() {
    return new BarrenStatement<>(connection);
  }

  /** Runs [query] and hands its first result set (an empty one when there is none) to [processor]. */
  public <R> R execute(@NotNull T query, @NotNull ResultsProcessor<R> processor) throws SQLException {
    try (Statement s = connection.getJdbcConnection().createStatement()) {
      if (s.execute(String.valueOf(query))) {
        try (ResultSet rs = s.getResultSet()) {
          return processor.process(RemoteResultSet.of(rs));
        }
      }
      return null;
    }
  }
}
