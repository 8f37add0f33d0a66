/*
 * The root of a Redshift model, holding the users and groups as naming families; each RsGroup
 * reaches back here through getRoot.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.NamingFamily;

public interface RsRoot extends BasicModNamedElement {
  NamingFamily<? extends RsUser> getUsers();

  NamingFamily<? extends RsGroup> getGroups();
}
