/*
 * Meta property ids of a table column, each typed by the value it keys: sequence identity,
 * not-null flag, default expression, column kind, auto-increment and hidden flags, and a sequence
 * reference.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.ColumnKind;

public interface BasicModTableColumn extends BasicTableColumn {
  /**
   * Uses the same key name as BasicModSequence.SEQUENCE_IDENTITY but is built separately.
   */
  BasicMetaPropertyId<SequenceIdentity> SEQUENCE_IDENTITY = BasicMetaPropertyId.of("sequenceIdentity");
  BasicMetaPropertyId<Boolean> NOT_NULL = BasicMetaPropertyId.of("notNull");
  BasicMetaPropertyId<String> DEFAULT_EXPRESSION = BasicMetaPropertyId.of("defaultExpression");
  BasicMetaPropertyId<ColumnKind> COLUMN_KIND = BasicMetaPropertyId.of("columnKind");
  BasicMetaPropertyId<Boolean> AUTO_INC = BasicMetaPropertyId.of("autoInc");
  BasicMetaPropertyId<Boolean> HIDDEN = BasicMetaPropertyId.of("hidden");
  BasicMetaPropertyId<String> SEQUENCE_REF = BasicMetaPropertyId.of("sequenceRef");
}
