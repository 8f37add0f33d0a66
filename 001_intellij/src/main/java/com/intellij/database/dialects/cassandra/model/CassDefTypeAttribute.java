/*
 * A typed attribute of a user-defined type, linked to its owner.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicTypedElement;

public interface CassDefTypeAttribute extends BasicTypedElement {
  CassDefType getDefType();
}
