/*
 * Models a Cassandra role with two flags, super role and can-login, each readable through a getter
 * and keyed by a property id.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.basic.BasicModNamedElement;

public interface CassRole extends BasicModNamedElement {
  BasicMetaPropertyId<Boolean> SUPER_ROLE = BasicMetaPropertyId.of("superRole");
  BasicMetaPropertyId<Boolean> CAN_LOGIN = BasicMetaPropertyId.of("canLogin");

  boolean isSuperRole();

  boolean isCanLogin();
}
