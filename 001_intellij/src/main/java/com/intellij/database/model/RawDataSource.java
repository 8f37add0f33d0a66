package com.intellij.database.model;

/** A data source with its identity: what data source managers hold and load. */
public interface RawDataSource extends DasDataSource {
  String getUniqueId();
}
