/*
 * A typed sequence element whose numbering comes as one SequenceIdentity.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.meta.BasicMetaPropertyId;

import java.math.BigInteger;

public interface BasicModSequence extends BasicTypedElement {
  BasicMetaPropertyId<BigInteger> START_VALUE = BasicMetaPropertyId.of("startValue");
  BasicMetaPropertyId<SequenceIdentity> SEQUENCE_IDENTITY = BasicMetaPropertyId.of("sequenceIdentity");

  SequenceIdentity getSequenceIdentity();

  /**
   * Derived from the identity: null when no identity is set, otherwise its start, which may itself
   * be null.
   */
  default BigInteger getStartValue() {
    SequenceIdentity identity = getSequenceIdentity();
    return identity == null ? null : identity.start;
  }
}
