/*
 * A table-like element that narrows its columns to Cassandra columns and holds its keys as a
 * naming family.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.basic.BasicTable;
import com.intellij.database.model.families.NamingFamily;

public interface CassTable extends CassLikeTable, BasicTable {
  @Override
  NamingFamily<? extends CassTableColumn> getColumns();

  NamingFamily<? extends CassKey> getKeys();
}
