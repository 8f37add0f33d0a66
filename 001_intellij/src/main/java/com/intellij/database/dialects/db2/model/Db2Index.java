/*
 * A Db2 index that also carries XML index settings: the pattern, the stored type, hashing, and a
 * mode enum whose getSql gives the clause for invalid values.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.dialects.db2.model.properties.Db2IndexXmlTypeModel;
import com.intellij.database.model.basic.BasicIndex;
import com.intellij.database.types.DasType;

public interface Db2Index extends BasicIndex {
  String getXmlPattern();

  DasType getXmlStoredType();

  boolean isXmlTypeHashed();

  Db2IndexXmlTypeModel getXmlTypeMode();
}
