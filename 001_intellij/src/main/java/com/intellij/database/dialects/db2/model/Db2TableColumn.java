/*
 * A Db2 table column with its identity sequence both by reference name and as an object, a hidden
 * flag, an inline length, range bounds, and its place in the distribution key.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.meta.BasicMetaPropertyId;

import java.math.BigInteger;

public interface Db2TableColumn extends BasicModTableColumn {
  BasicMetaPropertyId<Integer> INLINE_LENGTH = BasicMetaPropertyId.of("inlineLength");
  BasicMetaPropertyId<Integer> PARTITION_HASH_INDEX = BasicMetaPropertyId.of("partitionHashIndex");
  /**
   * The bounds are BigInteger, so values beyond the long range fit.
   */
  BasicMetaPropertyId<BigInteger> RCT_LOWER_BOUND = BasicMetaPropertyId.of("rctLowerBound");
  BasicMetaPropertyId<BigInteger> RCT_UPPER_BOUND = BasicMetaPropertyId.of("rctUpperBound");

  String getSequenceRef();

  Db2Sequence getSequence();

  boolean isHidden();

  int getInlineLength();

  BigInteger getRctLowerBound();

  BigInteger getRctUpperBound();

  /** The column's place in the distribution key, -1 when not in it. */
  default int getPartitionHashIndex() {
    // An implementation that does not override this reports every column as outside the
    // distribution key.
    return -1;
  }
}
