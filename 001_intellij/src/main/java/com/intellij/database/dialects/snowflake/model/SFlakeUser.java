/*
 * A user's login and display names, personal fields and disabled flag, with its default warehouse,
 * namespace and role given as reference info rather than resolved elements.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicReferenceInfo;
import com.intellij.database.model.basic.BasicUser;
public interface SFlakeUser extends BasicUser {
  String getLoginName();

  String getDisplay();

  String getFirstName();

  String getLastName();

  String getEmail();

  boolean isDisabled();

  BasicReferenceInfo getDefaultWarehouseRefInfo();

  BasicReferenceInfo getDefaultNamespaceRefInfo();

  BasicReferenceInfo getDefaultRoleRefInfo();
}
