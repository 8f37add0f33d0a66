/*
 * The top of the model: a named element holding the server's logins and databases, which in turn
 * hold users and schemas.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.NamingFamily;

public interface AseRoot extends BasicModNamedElement, BasicModElement {
  NamingFamily<? extends AseLogin> getLogins();

  NamingFamily<? extends AseDatabase> getDatabases();
}
