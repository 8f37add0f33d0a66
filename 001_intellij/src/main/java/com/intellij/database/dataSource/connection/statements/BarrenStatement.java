/*
 * Runs a query only for its effect on the session's JDBC connection, opening and closing a new
 * Statement on every call; quiet() wraps the same session in a subclass that adds only a
 * constructor.
 */
package com.intellij.database.dataSource.connection.statements;

import com.intellij.database.dataSource.DatabaseConnectionCore;
import org.jetbrains.annotations.NotNull;

import java.sql.SQLException;
import java.sql.Statement;

/** A statement run for its effect: its results are not read. */
public class BarrenStatement<T> {
  protected final DatabaseConnectionCore connection;

  public BarrenStatement(@NotNull DatabaseConnectionCore connection) {
    this.connection = connection;
  }

  public @NotNull QuietBarrenStatement<T> quiet() {
    return new QuietBarrenStatement<>(connection);
  }

  public void execute(@NotNull T query) throws SQLException {
    try (Statement s = connection.getJdbcConnection().createStatement()) {
      // The SQL is the query's text from String.valueOf; whether a result set came back is
      // ignored.
      s.execute(String.valueOf(query));
    }
  }

  /** A barren statement that reports nothing either. */
  public static class QuietBarrenStatement<T> extends BarrenStatement<T> {
    public QuietBarrenStatement(@NotNull DatabaseConnectionCore connection) {
      super(connection);
    }
  }
}
