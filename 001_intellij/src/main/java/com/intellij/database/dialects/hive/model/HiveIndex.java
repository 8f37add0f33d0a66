package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicIndex;
import com.intellij.database.model.basic.BasicReferenceInfo;

public interface HiveIndex extends BasicIndex {
  /** The index handler: 'compact', 'bitmap' or a class name. */
  String getType();

  BasicReferenceInfo getIndexTableRefInfo();
}
