/*
 * One shared instance binds sessions to Factory objects, and each Factory builds statement runners
 * over its session's connection; simple() gives a runner for string queries with the quiet flag
 * off.
 */
package com.intellij.database.dataSource.connection.statements;

import com.intellij.database.dataSource.DatabaseConnectionCore;
import org.jetbrains.annotations.NotNull;

/** Makes the statements that run on a session. */
public final class SmartStatementFactoryService {
  private static final SmartStatementFactoryService INSTANCE = new SmartStatementFactoryService();

  public static @NotNull SmartStatementFactoryService getInstance() {
    return INSTANCE;
  }

  /**
   * Returns a new Factory on every call; none is cached per session.
   */
  public @NotNull Factory poweredBy(@NotNull DatabaseConnectionCore connection) {
    return new Factory(connection);
  }

  public static final class Factory {
    private final DatabaseConnectionCore connection;

    /**
     * Private, so poweredBy is the only way to get a Factory.
     */
    private Factory(DatabaseConnectionCore connection) {
      this.connection = connection;
    }

    /** Statements of plain text. */
    public @NotNull ReusableSmartStatement<String> simple() {
      return new ReusableSmartStatement<>(connection, false);
    }
  }
}
