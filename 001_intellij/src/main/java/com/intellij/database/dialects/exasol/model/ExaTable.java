/*
 * A table whose columns family is narrowed to ExaTableColumn, so isDistKey is reachable without a
 * cast.
 */
package com.intellij.database.dialects.exasol.model;

import com.intellij.database.model.basic.BasicTable;
import com.intellij.database.model.families.NamingFamily;

public interface ExaTable extends BasicTable {
  @Override
  NamingFamily<? extends ExaTableColumn> getColumns();
}
