/*
 * Every callback has an empty default, so an auditor overrides only the events it needs and
 * ignores the rest. Most callbacks take the Context that holds the current request; the two job
 * callbacks take the request itself with its DataProducer.
 */
package com.intellij.database.datagrid;

import com.intellij.database.connection.throwable.info.ErrorInfo;
import com.intellij.database.connection.throwable.info.WarningInfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Listens to what a session does while it processes requests. */
public interface DataAuditor {
  /**
   * Whether a transaction ended in a commit or a rollback, as passed to txCompleted.
   */
  enum TxEvent { COMMIT, ROLLBACK }

  default void print(@NotNull DataRequest.Context context, @Nullable String message) { }

  /**
   * Falls back to the two-argument print and drops messageId, so an auditor that ignores ids needs
   * to override only that one.
   */
  default void print(@NotNull DataRequest.Context context, @Nullable String message, @Nullable String messageId) { print(context, message); }

  default void warn(@NotNull DataRequest.Context context, @NotNull WarningInfo warningInfo) { }

  default void error(@NotNull DataRequest.Context context, @NotNull ErrorInfo errorInfo) { }

  default void beforeStatement(@NotNull DataRequest.Context context) { }

  default void afterStatement(@NotNull DataRequest.Context context) { }

  default void updateCountReceived(@NotNull DataRequest.Context context, int updateCount) { }

  default void fetchStarted(@NotNull DataRequest.Context context, int index) { }

  default void fetchFinished(@NotNull DataRequest.Context context, int index, int rowCount) { }

  default void requestStarted(@NotNull DataRequest.Context context) { }

  default void requestFinished(@NotNull DataRequest.Context context) { }

  default void txCompleted(@NotNull DataRequest.Context context, @NotNull TxEvent event) { }

  default void jobSubmitted(@NotNull DataRequest request, @NotNull DataProducer producer) { }

  default void jobFinished(@NotNull DataRequest request, @NotNull DataProducer producer) { }

  /**
   * cancelRequest may be null, so check it before using its promise.
   */
  default void requestCancelStarted(@NotNull DataRequest.Context context, @Nullable DataRequest.Cancel cancelRequest) { }
}
