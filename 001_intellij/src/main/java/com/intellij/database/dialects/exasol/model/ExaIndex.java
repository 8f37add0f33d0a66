/*
 * An index flagged global or not, whose table narrows to ExaTable.
 */
package com.intellij.database.dialects.exasol.model;

import com.intellij.database.model.basic.BasicIndex;

public interface ExaIndex extends BasicIndex {
  boolean isGlobal();

  @Override
  ExaTable getTable();
}
