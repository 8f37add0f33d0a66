/*
 * A table whose columns are narrowed to VertTableColumn, with a flex flag also reachable through
 * the FLEX property id.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicTable;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface VertTable extends BasicTable {
  BasicMetaPropertyId<Boolean> FLEX = BasicMetaPropertyId.of("flex");

  @Override
  NamingFamily<? extends VertTableColumn> getColumns();

  boolean isFlex();
}
