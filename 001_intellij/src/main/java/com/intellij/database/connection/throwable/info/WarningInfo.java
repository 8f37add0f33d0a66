package com.intellij.database.connection.throwable.info;

/** A warning a session reports. */
public interface WarningInfo {
  String getMessage();
}
