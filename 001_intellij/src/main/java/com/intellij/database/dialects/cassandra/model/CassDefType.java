/*
 * Models a user-defined type whose attributes form a naming family, and each attribute links back
 * through getDefType.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.NamingFamily;

/** A user-defined type. */
public interface CassDefType extends BasicModNamedElement {
  NamingFamily<? extends CassDefTypeAttribute> getAttributes();
}
