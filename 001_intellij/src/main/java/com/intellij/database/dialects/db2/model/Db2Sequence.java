/*
 * A Db2 sequence with keys for its ordered, cache-size and cycled properties; the create producer
 * adds order when isOrdered is true.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModSequence;
import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface Db2Sequence extends BasicModSequence {
  BasicMetaPropertyId<Boolean> ORDERED = BasicMetaPropertyId.of("ordered");
  BasicMetaPropertyId<Integer> CACHE_SIZE = BasicMetaPropertyId.of("cacheSize");
  BasicMetaPropertyId<Boolean> CYCLED = BasicMetaPropertyId.of("cycled");

  boolean isOrdered();
}
