package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.properties.BasicReferenceInfo;
public interface SFlakeTableColumn extends BasicModTableColumn {
  String getCollation();

  /** The sequence the column's default draws from; an unnamed one defined in place is the column's identity. */
  BasicReferenceInfo<? extends SFlakeSequence> getSequenceRefInfo();
}
