package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicSourceAware;
import com.intellij.database.model.families.NamingFamily;

/** A projection: its schema is that of its anchor table. */
public interface VertProjection extends BasicSourceAware {
  VertSchema getSchema_2();

  NamingFamily<? extends VertProjectionColumn> getColumns();

  default ObjectKind getKind() {
    return new ObjectKind("projection");
  }
}
