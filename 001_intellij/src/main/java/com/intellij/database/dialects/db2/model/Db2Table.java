/*
 * A Db2 table whose column and index families are narrowed to Db2 types. It has property keys and
 * getters for partitioning, clustering, column organization, page free space and the
 * range-clustered check.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.dialects.db2.model.properties.Db2PartitionMode;
import com.intellij.database.dialects.db2.model.properties.Db2RctCheck;
import com.intellij.database.dialects.db2.model.properties.Db2TableClustering;
import com.intellij.database.model.basic.BasicTable;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;

import java.util.List;

public interface Db2Table extends BasicTable {
  BasicMetaPropertyId<Db2RctCheck> RCT_CHECK = BasicMetaPropertyId.of("rctCheck");
  BasicMetaPropertyId<Boolean> COLUMN_ORGANIZED = BasicMetaPropertyId.of("columnOrganized");
  BasicMetaPropertyId<Db2TableClustering> CLUSTERING = BasicMetaPropertyId.of("clustering");
  /**
   * The clustering indexes are held as a list of names, not as references to index elements.
   */
  BasicMetaPropertyId<List<String>> CLUSTERING_INDEX_NAMES = BasicMetaPropertyId.of("clusteringIndexNames");
  BasicMetaPropertyId<Integer> PAGE_FREE_PERCENTAGE = BasicMetaPropertyId.of("pageFreePercentage");
  BasicMetaPropertyId<Db2PartitionMode> PARTITION_MODE = BasicMetaPropertyId.of("partitionMode");

  /**
   * This covariant override, like the one for indices below, lets callers get Db2 elements without
   * casting.
   */
  @Override
  NamingFamily<? extends Db2TableColumn> getColumns();

  @Override
  NamingFamily<? extends Db2Index> getIndices();

  Db2PartitionMode getPartitionMode();

  /** -1: not set. */
  default int getPageFreePercentage() {
    // An implementation that does not override this reports every table as unset.
    return -1;
  }

  boolean isColumnOrganized();

  Db2TableClustering getClustering();

  List<String> getClusteringIndexNames();

  Db2RctCheck getRctCheck();
}
