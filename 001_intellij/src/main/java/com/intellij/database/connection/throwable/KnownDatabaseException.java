package com.intellij.database.connection.throwable;

import com.intellij.database.connection.throwable.info.ErrorInfo;

/** A failure whose cause is known and explained to the user by its error info. */
public class KnownDatabaseException extends RuntimeException {
  private final ErrorInfo myErrorInfo;

  public KnownDatabaseException(ErrorInfo errorInfo) {
    super(errorInfo.getMessage(), errorInfo.getOriginalThrowable());
    myErrorInfo = errorInfo;
  }

  public ErrorInfo getErrorInfo() { return myErrorInfo; }
}
