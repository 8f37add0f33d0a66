package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.dialects.cassandra.model.properties.CassKeyColumn;
import com.intellij.database.model.basic.BasicModNamedElement;

import java.util.List;

/** The primary key of a table: partition columns, then clustering columns with their orders. */
public interface CassKey extends BasicModNamedElement {
  BasicMetaPropertyId<List<String>> COLUMNS = BasicMetaPropertyId.of("colNames");

  List<String> getPartitionColNames();

  List<String> getClusteringColNames();

  List<CassKeyColumn.Companion.ClusteringOrder> getClusteringOrders();
}
