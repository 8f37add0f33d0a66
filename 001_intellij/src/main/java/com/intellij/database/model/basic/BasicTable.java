/*
 * A table element whose columns and indices are families searchable by name, with a temporary
 * flag.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface BasicTable extends BasicModNamedElement {
  /**
   * A static property id, so the meta model's reflection over static fields finds it.
   */
  BasicMetaPropertyId<Boolean> TEMPORARY = BasicMetaPropertyId.of("temporary");

  NamingFamily<? extends BasicTableColumn> getColumns();

  NamingFamily<? extends BasicIndex> getIndices();

  boolean isTemporary();
}
