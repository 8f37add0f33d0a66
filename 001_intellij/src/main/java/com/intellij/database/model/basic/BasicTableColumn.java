/*
 * A column that belongs to a table, adding nullability, defaults and value generation to the
 * table-or-view column.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.properties.ColumnKind;

public interface BasicTableColumn extends BasicTableOrViewColumn {
  BasicTable getTable();

  boolean isNotNull();

  String getDefaultExpression();

  boolean isAutoInc();

  /**
   * Plain, or generated and then either stored or virtual.
   */
  ColumnKind getColumnKind();

  SequenceIdentity getSequenceIdentity();
}
