/*
 * A Snowflake stream: a reference to its target object and an append-only flag.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicReferenceInfo;
public interface SFlakeStream extends BasicModNamedElement {
  BasicReferenceInfo getTargetRefInfo();

  boolean isAppendOnly();
}
