/*
 * A database user or group with nullable references to its login and to its group. LOGIN_REF and
 * GROUP_REF identify those two references together with their title keys, and getGroup resolves
 * the group reference within the same database.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.BasicReferenceInfo;
import org.jetbrains.annotations.Nullable;

public interface AseUser extends BasicModNamedElement, BasicModIdentifiedElement {
  BasicMetaReferenceId<AseLogin> LOGIN_REF = BasicMetaReferenceId.create("Login", AseLogin.class, "property.Login.title");

  BasicMetaReferenceId<AseUser> GROUP_REF = BasicMetaReferenceId.create("Group", AseUser.class, "property.Group.title");

  @Override
  @Nullable AseDatabase getParent();

  /** A group of users rather than a user. */
  boolean isGroup();

  @Nullable BasicReferenceInfo<? extends AseLogin> getLoginRefInfo();

  @Nullable BasicReferenceInfo<? extends AseUser> getGroupRefInfo();

  /** The group the user is in: the database's user that the group reference names. */
  default @Nullable AseUser getGroup() {
    // Null when there is no group reference or no parent database; otherwise the parent's users
    // are searched by the referenced name, so a reference named staff finds the user staff in the
    // same database.
    BasicReferenceInfo<? extends AseUser> ref = getGroupRefInfo();
    AseDatabase database = getParent();
    return ref == null || database == null ? null : database.getUsers().get(ref.getName());
  }
}
