/*
 * Narrows a table's columns and indices to their SQLite types, so callers get SqliteTableColumn
 * and SqliteIndex families without casts.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicTable;
import com.intellij.database.model.families.NamingFamily;

public interface SqliteTable extends BasicTable {
  @Override
  NamingFamily<? extends SqliteTableColumn> getColumns();

  @Override
  NamingFamily<? extends SqliteIndex> getIndices();
}
