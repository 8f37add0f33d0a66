/*
 * A table column adding one flag, isDistKey, to BasicModTableColumn.
 */
package com.intellij.database.dialects.exasol.model;

import com.intellij.database.model.basic.BasicModTableColumn;

public interface ExaTableColumn extends BasicModTableColumn {
  boolean isDistKey();
}
