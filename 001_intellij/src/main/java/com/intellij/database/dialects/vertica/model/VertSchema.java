/*
 * A named schema with its object id, database, owner reference, privilege-inheritance flag (also
 * keyed by INHERIT_PRIVILEGES) and system flag; its kind is always SCHEMA.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicReferenceInfo;
import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface VertSchema extends BasicModNamedElement {
  BasicMetaPropertyId<Boolean> INHERIT_PRIVILEGES = BasicMetaPropertyId.of("inheritPrivileges");

  long getObjectId();

  VertDatabase getDatabase();

  BasicReferenceInfo getOwnerRefInfo();

  /** Whether the schema's objects get its privileges by default. */
  boolean isInheritPrivileges();

  boolean isSystem();

  default ObjectKind getKind() {
    return ObjectKind.SCHEMA;
  }
}
