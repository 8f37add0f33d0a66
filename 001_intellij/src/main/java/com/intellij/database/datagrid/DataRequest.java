package com.intellij.database.datagrid;

import com.intellij.database.dataSource.connection.statements.CallableStatementData;
import com.intellij.database.util.SearchPath;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** A request run on a data source's session for its owner (a console, an editor). */
public abstract class DataRequest implements GridDataRequest {
  /** Who asks: the request's results go back to it. */
  public interface OwnerEx extends Owner {
  }

  public interface Owner {
  }

  /** Who sets the transaction isolation of the requests it runs. */
  public interface TxIsolationOwner {
  }

  /** A request tied to an editor, whose errors lead back to its text. */
  public interface CoupledWithEditor {
    interface ErrorNavigator {
    }
  }

  /** The request being processed, as the auditors see it. */
  public static class Context {
    public final DataRequest request;

    public Context(@NotNull DataRequest request) {
      this.request = request;
    }
  }

  /** A cancel of a running request; it is done when the cancel went through. */
  public static class Cancel extends com.intellij.openapi.util.UserDataHolderBase {
    private final org.jetbrains.concurrency.AsyncPromise<Void> promise = new org.jetbrains.concurrency.AsyncPromise<>();

    public org.jetbrains.concurrency.AsyncPromise<Void> getPromise() {
      return promise;
    }
  }

  private final OwnerEx owner;
  private final org.jetbrains.concurrency.AsyncPromise<Void> promise = new org.jetbrains.concurrency.AsyncPromise<>();

  /** Done when the request has been processed. */
  public @NotNull org.jetbrains.concurrency.AsyncPromise<Void> getPromise() {
    return promise;
  }

  protected DataRequest(@NotNull OwnerEx owner) {
    this.owner = owner;
  }

  public @NotNull OwnerEx getOwner() {
    return owner;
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
