package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.meta.BasicMetaPropertyId;

import java.util.List;

public interface MysqlBaseIndex extends BasicModIndex {
  BasicMetaPropertyId<List<Integer>> PREFIX_LENGTHS = BasicMetaPropertyId.of("prefixLengths");

  /** The prefix length of each column, -1 where none; empty when no column has one. */
  List<Integer> getPrefixLengths();

  void setPrefixLengths(List<Integer> lengths);
}
