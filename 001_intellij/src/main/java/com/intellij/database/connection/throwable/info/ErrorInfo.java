package com.intellij.database.connection.throwable.info;

import java.util.List;

/** An error a session reports: its message, cause and the fixes offered. */
public interface ErrorInfo {
  String getMessage();

  Throwable getOriginalThrowable();

  List<Fix> getFixes();

  interface Fix {
    String getName();
  }
}
