package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicArgument;
public interface SFlakeRoutineArgument extends BasicArgument {
  /** The name, or null for an unnamed argument. */
  default String getRealName() {
    return getName() == null || getName().isEmpty() ? null : getName();
  }
}
