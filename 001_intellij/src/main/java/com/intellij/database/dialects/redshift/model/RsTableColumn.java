package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseDistColumn;
import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface RsTableColumn extends BasicModTableColumn, PgBaseDistColumn {
  BasicMetaPropertyId<Object> SORT_KEY_ORDER = BasicMetaPropertyId.of("sortKeyOrder");

  /** Whether the encoding is the one the server gives the column's type. */
  boolean isDefaultEncoding();

  BasicMetaPropertyId<String> ENCODING = BasicMetaPropertyId.of("encoding");

  String getEncoding();

  /** Place in the sort key (1-based; negative in an interleaved key), 0 when not in it. */
  int getSortKeyOrder();
}
