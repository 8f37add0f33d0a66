/*
 * A Snowflake schema with transient and managed-access flags, its tables and dynamic tables, and a
 * retention that can be inherited.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.basic.BasicSchema;

public interface SFlakeSchema extends BasicSchema {
  boolean isTransientSc();

  boolean isManagedAccess();

  /** Days of time travel; -1 when not set (inherited from the database). */
  default int getRetentionTime() {
    return -1;
  }

  /**
   * Null when the parent is not an SFlakeDatabase.
   */
  default SFlakeDatabase getDatabase() {
    return getParent() instanceof SFlakeDatabase d ? d : null;
  }

  /**
   * The schema's own value wins when it is 0 or more, so 0 counts as set. Otherwise the database's
   * actual value is used, or 1 without a database. For example, a schema at -1 under a database at
   * 7 gives 7, and under a database at -1 gives 1.
   */
  default int getActualRetentionTime() {
    if (getRetentionTime() >= 0) return getRetentionTime();
    return getDatabase() != null ? getDatabase().getActualRetentionTime() : 1;
  }

  NamingFamily<? extends SFlakeTable> getTables();

  NamingFamily<? extends SFlakeDynamicTable> getDynamicTables();
}
