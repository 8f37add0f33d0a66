package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.basic.BasicDatabase;

public interface SFlakeDatabase extends BasicDatabase {
  boolean isTransientDb();

  /** Days of time travel; -1 when not set (the account's default, one day). */
  default int getRetentionTime() {
    return -1;
  }

  default int getActualRetentionTime() {
    return getRetentionTime() >= 0 ? getRetentionTime() : 1;
  }

  NamingFamily<? extends SFlakeSchema> getSchemas();
}
