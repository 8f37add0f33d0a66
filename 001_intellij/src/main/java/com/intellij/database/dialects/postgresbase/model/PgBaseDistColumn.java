package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicTableColumn;
import com.intellij.database.model.meta.BasicMetaPropertyId;

/** A column of a table distributed over the nodes of a cluster: whether the rows are distributed by it. */
public interface PgBaseDistColumn extends BasicTableColumn {
  BasicMetaPropertyId<Boolean> DIST_KEY = BasicMetaPropertyId.of("distKey");

  boolean isDistKey();
}
