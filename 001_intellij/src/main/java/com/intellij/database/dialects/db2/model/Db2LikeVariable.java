package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicTypedElement;

/** A global variable, in a schema or in a module. */
public interface Db2LikeVariable extends BasicTypedElement {
  String getDefaultExpression();

  boolean isReadOnly();
}
