/*
 * A column whose identity is a sequence, given both by name and as a VertSequence. Its two ids are
 * BasicModTableColumn's own, so either interface finds the same properties, and the editor factory
 * matches SEQUENCE_REF.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface VertTableColumn extends BasicModTableColumn {
  BasicMetaPropertyId<String> SEQUENCE_REF = BasicModTableColumn.SEQUENCE_REF;
  BasicMetaPropertyId<SequenceIdentity> SEQUENCE_IDENTITY = BasicModTableColumn.SEQUENCE_IDENTITY;

  /** The name of the identity sequence of the column. */
  String getSequenceRef();

  VertSequence getSequence();
}
