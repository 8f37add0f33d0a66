/*
 * Model type for a view in the vertica dialect. It adds the view's schema and its temporary and
 * inherit-privileges flags, and reports kind VIEW unless an implementation overrides it.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicView;
import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface VertView extends BasicView {
  BasicMetaPropertyId<Boolean> INHERIT_PRIVILEGES = BasicMetaPropertyId.of("inheritPrivileges");

  VertSchema getSchema();

  boolean isTemporary();

  boolean isInheritPrivileges();

  default ObjectKind getKind() {
    return ObjectKind.VIEW;
  }
}
