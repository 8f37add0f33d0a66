package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModNamedElement;
public interface SFlakeWarehouse extends BasicModNamedElement {
  String getSize();

  /** Seconds of inactivity before the warehouse suspends. */
  default int getAutoSuspend() {
    // Ten minutes, unless an implementation overrides it.
    return 600;
  }

  default boolean isAutoResume() {
    return true;
  }
}
