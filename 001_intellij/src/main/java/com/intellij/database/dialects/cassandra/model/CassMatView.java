/*
 * A table-like element with options, plus its base table name and where clause.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.basic.BasicView;

public interface CassMatView extends CassLikeTable, BasicView {
  String getBaseTableName();

  String getWhereClause();
}
