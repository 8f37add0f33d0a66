package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModNamedElement;

import java.util.Map;
/** A file format: its type and its options by name. */
public interface SFlakeFormat extends BasicModNamedElement {
  String getType();

  default Map<String, String> getProperties() {
    return Map.of();
  }
}
