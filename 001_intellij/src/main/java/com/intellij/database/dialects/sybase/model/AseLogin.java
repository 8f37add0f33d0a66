/*
 * Model contract for an ASE login whose parent is the model root, carrying a language, a full
 * name, a login-script id and a default-database reference, along with the meta ids under which
 * these values are stored. The default database is offered three ways: as the raw reference, as
 * reference info, or resolved to an AseDatabase.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModLogin;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.BasicReference;
import com.intellij.database.model.properties.BasicReferenceInfo;
import com.intellij.database.model.properties.PropertyConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AseLogin extends BasicModLogin, BasicModIdentifiedElement {
  @Nullable
  default AseRoot getRoot() {
    // The root is just the parent, so it is null whenever getParent returns null.
    return getParent();
  }

  @Override
  @Nullable
  AseRoot getParent();

  @Nullable
  @Override
  default NamingIdentifyingFamily<@NotNull ? extends AseLogin> getParentFamily() {
    // This default reports no parent family for logins.
    return null;
  }

  @Nullable
  String getLanguage_2();

  @Nullable
  String getFullName();

  /**
   * A primitive long, so unlike the other values here it has no null state.
   */
  long getLoginScriptId();

  @Nullable
  BasicReference getDefaultDatabaseRef();

  @Nullable
  BasicReferenceInfo<? extends AseDatabase> getDefaultDatabaseRefInfo();

  @Nullable
  AseDatabase getDefaultDatabase();

  void setLanguage(@Nullable String language);

  void setFullName(@Nullable String fullName);

  void setLoginScriptId(long loginScriptId);

  void setDefaultDatabaseRef(@Nullable BasicReference defaultDatabase);

  /**
   * Each meta id pairs a stored property name with its converter and a title key; LOGIN_SCRIPT_ID
   * uses the long converter to match the primitive getter and setter.
   */
  BasicMetaPropertyId<String> LANGUAGE = BasicMetaPropertyId.create("Language", PropertyConverter.T_STRING, "property.Language.title");

  BasicMetaPropertyId<String> FULL_NAME = BasicMetaPropertyId.create("FullName", PropertyConverter.T_STRING, "property.FullName.title");

  BasicMetaPropertyId<Long> LOGIN_SCRIPT_ID = BasicMetaPropertyId.create("LoginScriptId", PropertyConverter.T_LONG, "property.LoginScriptId.title");

  /**
   * Reference id typed to AseDatabase, so the default-database reference points at database
   * elements.
   */
  BasicMetaReferenceId<AseDatabase> DEFAULT_DATABASE_REF = BasicMetaReferenceId.create("DefaultDatabase", AseDatabase.class, "property.DefaultDatabase.title");
}
