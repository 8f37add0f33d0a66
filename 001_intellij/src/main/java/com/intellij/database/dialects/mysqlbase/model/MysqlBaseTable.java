/*
 * Narrows the table model of the MySQL family so that its column and index families hold the
 * MySQL-specific column and index types.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicTable;
import com.intellij.database.model.families.NamingFamily;

public interface MysqlBaseTable extends BasicTable {
  @Override
  NamingFamily<? extends MysqlBaseTableColumn> getColumns();

  @Override
  NamingFamily<? extends MysqlBaseIndex> getIndices();
}
