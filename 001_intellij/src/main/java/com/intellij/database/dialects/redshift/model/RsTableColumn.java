package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface RsTableColumn extends BasicModTableColumn {
  BasicMetaPropertyId<String> ENCODING = BasicMetaPropertyId.of("encoding");

  String getEncoding();

  /** Place in the sort key (1-based; negative in an interleaved key), 0 when not in it. */
  int getSortKeyOrder();
}
