/*
 * A table column with a static-column flag, readable through a getter and keyed in the model by
 * STATIC_COLUMN.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.basic.BasicTableColumn;

public interface CassTableColumn extends BasicTableColumn {
  BasicMetaPropertyId<Boolean> STATIC_COLUMN = BasicMetaPropertyId.of("staticColumn");

  boolean isStaticColumn();
}
