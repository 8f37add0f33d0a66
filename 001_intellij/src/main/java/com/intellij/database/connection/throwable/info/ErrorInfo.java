package com.intellij.database.connection.throwable.info;

import com.intellij.openapi.project.Project;

import java.util.List;

/** An error a session reports: its message, cause and the fixes offered. */
public interface ErrorInfo {
  String getMessage();

  Throwable getOriginalThrowable();

  List<Fix> getFixes();

  interface Fix {
    String getName();

    /** Applies the fix where the user chose it (the error of a session). */
    void apply(Project project);
  }
}
