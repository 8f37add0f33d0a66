package com.intellij.database.dialects.base.plan;

import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.dataSource.connection.statements.ResultsProcessor;
import com.intellij.database.dataSource.connection.statements.ReusableSmartStatement;
import com.intellij.database.dataSource.connection.statements.SmartStatementFactoryService;
import com.intellij.database.plan.PlanRetrievalException;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import org.jetbrains.annotations.NotNull;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;

/** The plan as the server gave it: loaded from a session or from a dump, and dumped again. */
public abstract class RawPlanData {
  public abstract void load(@NotNull DatabaseConnectionCore connection, @NotNull String statement, boolean run);

  public abstract void load(@NotNull String dump);

  public abstract String dump();

  public interface ResourceUser<T> {
    void use(T resource) throws PlanRetrievalException, SQLException;
  }

  public interface RowsUser {
    void use(RemoteResultSet rs) throws SQLException;
  }

  /** Reads the rows of a result with [user]. */
  protected static @NotNull ResultsProcessor<Void> processing(@NotNull RowsUser user) {
    return rs -> {
      user.use(rs);
      return null;
    };
  }

  /** Gives [user] a statement of the session; the session's data is left as it was (rolled back to a savepoint when in a transaction). */
  protected static void useStatementWithPreserved(@NotNull DatabaseConnectionCore connection,
                                                  @NotNull ResourceUser<ReusableSmartStatement<String>> user) {
    Connection c = connection.getJdbcConnection();
    Savepoint savepoint = null;
    try {
      if (!c.getAutoCommit()) savepoint = c.setSavepoint();
      user.use(SmartStatementFactoryService.getInstance().poweredBy(connection).simple());
    }
    catch (SQLException e) {
      throw new PlanRetrievalException(e.getMessage(), e);
    }
    finally {
      try {
        if (savepoint != null) c.rollback(savepoint);
      }
      catch (SQLException ignored) {
      }
    }
  }
}
