package com.intellij.database.model;

/** A data source as the model sees it. */
public interface DasDataSource {
  String getName();

  String getUniqueId();

  com.intellij.database.Dbms getDbms();
}
