/*
 * A user element whose password is also registered as the "password" property id.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.Password;

public interface BasicUser extends BasicModNamedElement {
  BasicMetaPropertyId<Password> PASSWORD = BasicMetaPropertyId.of("password");

  Password getPassword();
}
