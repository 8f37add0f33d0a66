package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.basic.BasicLikeTable;
import com.intellij.database.model.families.NamingFamily;

import java.util.Map;

/** A table or materialized view: its columns and its options (by their CQL names). */
public interface CassLikeTable extends BasicLikeTable {
  BasicMetaPropertyId<String> COMMENT = BasicMetaPropertyId.of("comment");
  BasicMetaPropertyId<Map<String, String>> PROPERTIES = BasicMetaPropertyId.of("properties");

  NamingFamily<? extends CassTableColumn> getColumns();

  Map<String, String> getProperties();
}
