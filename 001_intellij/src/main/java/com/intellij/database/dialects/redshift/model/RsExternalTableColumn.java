package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicTableColumn;
import com.intellij.database.model.meta.BasicMetaPropertyId;

/** A column of an external table: its place in the partition key (0 when not in it). */
public interface RsExternalTableColumn extends BasicTableColumn {
  BasicMetaPropertyId<Integer> PARTITION_KEY_ORDER = BasicMetaPropertyId.of("partitionKeyOrder");

  int getPartitionKeyOrder();
}
