/*
 * Models a Cassandra index: the names of its columns and whether it is custom, each with a getter
 * and a property id.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.basic.BasicIndex;

import java.util.List;

public interface CassIndex extends BasicIndex {
  BasicMetaPropertyId<List<String>> COLUMNS = BasicMetaPropertyId.of("columns");
  BasicMetaPropertyId<Boolean> CUSTOM = BasicMetaPropertyId.of("custom");

  List<String> getColumns();

  boolean isCustom();
}
