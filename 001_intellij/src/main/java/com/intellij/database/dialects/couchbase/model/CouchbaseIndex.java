package com.intellij.database.dialects.couchbase.model;

import com.intellij.database.model.basic.BasicIndex;
import com.intellij.database.model.basic.BasicLikeTable;
import com.intellij.database.model.meta.BasicMetaPropertyId;

import java.util.List;

/** A GSI index of a bucket; a unique one is the primary index. */
public interface CouchbaseIndex extends BasicIndex {
  BasicMetaPropertyId<Integer> NUM_PARTITION = BasicMetaPropertyId.of("numPartition");

  BasicLikeTable getLikeTable();

  List<String> getReverseColNames();

  String getPartition();

  String getCondition();

  String getUsing();

  int getNumReplica();

  String getNodes();

  boolean isDeferBuild();

  int getNumPartition();
}
