package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicLikeTable;
import com.intellij.database.model.basic.BasicView;
import com.intellij.database.model.meta.BasicMetaPropertyId;
/** A view, materialized view or dynamic table: a query kept under a name. */
public interface SFlakeLikeView extends BasicView, BasicLikeTable {
  BasicMetaPropertyId<Boolean> SECURE = BasicMetaPropertyId.of("secure");
  BasicMetaPropertyId<String> CLUSTER_BY = BasicMetaPropertyId.of("clusterBy");

  boolean isSecure();

  String getClusterBy();
}
