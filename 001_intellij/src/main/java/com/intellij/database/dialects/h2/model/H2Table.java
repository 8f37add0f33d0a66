/*
 * A table whose columns and indices families narrow to H2TableColumn and H2Index, sparing callers
 * a cast.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicTable;
import com.intellij.database.model.families.NamingFamily;

public interface H2Table extends BasicTable {
  @Override
  NamingFamily<? extends H2TableColumn> getColumns();

  @Override
  NamingFamily<? extends H2Index> getIndices();
}
