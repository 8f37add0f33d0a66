package com.intellij.database.datagrid;

import com.intellij.database.dataSource.connection.statements.CallableStatementData;
import com.intellij.database.util.SearchPath;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** A request run on a data source's session for its owner (a console, an editor). */
public abstract class DataRequest implements GridDataRequest {
  /** Who asks: the request's results go back to it. */
  public interface OwnerEx {
  }

  private final OwnerEx owner;

  protected DataRequest(@NotNull OwnerEx owner) {
    this.owner = owner;
  }

  public @NotNull OwnerEx getOwner() {
    return owner;
  }

  /** Where a request runs: what its results are reported to. */
  public interface Context {
  }

  /** A request that works on the session's connection itself (session options, for instance). */
  public abstract static class RawRequest extends DataRequest {
    protected RawRequest(@NotNull OwnerEx owner) {
      super(owner);
    }

    public abstract void processRaw(Context context, com.intellij.database.dataSource.DatabaseConnectionCore connection) throws Exception;
  }

  /** Calls of routines: the statements with the out parameters they read back. */
  public static class CallRequest extends DataRequest {
    public static final class Statement {
      public final String sql;
      public final List<CallableStatementData.SimpleOutParameter> outParameters;

      public Statement(@NotNull String sql, @NotNull List<CallableStatementData.SimpleOutParameter> outParameters) {
        this.sql = sql;
        this.outParameters = outParameters;
      }
    }

    public final List<Statement> statements;
    public final @Nullable SearchPath searchPath;

    public CallRequest(@NotNull OwnerEx owner, @NotNull List<Statement> statements, @Nullable SearchPath searchPath) {
      super(owner);
      this.statements = statements;
      this.searchPath = searchPath;
    }
  }

  public static @NotNull CallRequest newCallRequest(@NotNull OwnerEx owner, @NotNull List<CallRequest.Statement> statements, @Nullable SearchPath path) {
    return new CallRequest(owner, statements, path);
  }
}
