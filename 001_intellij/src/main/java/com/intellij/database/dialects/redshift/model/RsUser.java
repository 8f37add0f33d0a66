/*
 * A Redshift user: superuser and create-database flags, a connection limit, a valid-until value
 * and per-user session settings. Each of these has a property id whose string matches its getter.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicUser;
import com.intellij.database.model.meta.BasicMetaPropertyId;

import java.util.List;

public interface RsUser extends BasicUser {
  BasicMetaPropertyId<Object> SUPER_ROLE = BasicMetaPropertyId.of("superRole");
  BasicMetaPropertyId<Object> CREATE_DB = BasicMetaPropertyId.of("createDb");
  BasicMetaPropertyId<Object> CONNECTION_LIMIT = BasicMetaPropertyId.of("connectionLimit");
  BasicMetaPropertyId<Object> VALID_UNTIL = BasicMetaPropertyId.of("validUntil");
  BasicMetaPropertyId<Object> CONFIG = BasicMetaPropertyId.of("config");

  boolean isSuperRole();

  boolean isCreateDb();

  /** -1: no limit. */
  default long getConnectionLimit() {
    return -1;
  }

  /**
   * Kept as a string; nothing here parses it into a date or time.
   */
  String getValidUntil();

  /** The session settings (`name=value`). */
  List<String> getConfig();
}
