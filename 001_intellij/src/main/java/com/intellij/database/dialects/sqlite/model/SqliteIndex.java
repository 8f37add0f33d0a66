package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.BasicReference;

import java.util.List;

public interface SqliteIndex extends BasicModIndex {
  BasicMetaPropertyId<List<BasicReference>> COLUMN_COLLATION_REFS = BasicMetaPropertyId.of("columnCollationRefs");

  /** The collation of each column (null where none); empty when no column has one. */
  List<BasicReference> getColumnCollationRefs();

  void setColumnCollationRefs(List<BasicReference> refs);
}
