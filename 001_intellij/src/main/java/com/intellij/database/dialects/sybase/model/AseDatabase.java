/*
 * A database under the server root, named and identified, holding its users and schemas;
 * AseUser.getGroup looks group names up among these users.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.NamingFamily;
import org.jetbrains.annotations.Nullable;

public interface AseDatabase extends BasicModNamedElement, BasicModIdentifiedElement {
  @Override
  @Nullable AseRoot getParent();

  NamingFamily<? extends AseUser> getUsers();

  NamingFamily<? extends AseSchema> getSchemas();
}
