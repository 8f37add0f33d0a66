/*
 * A user's profile, lock state, resource pool, memory, temp space and runtime caps, default roles
 * and search path, each with a matching property id. Every value but locked is a string, so caps
 * and role lists are held as text rather than as numbers or lists.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicUser;
import com.intellij.database.model.meta.BasicMetaPropertyId;

/** A user with its resource limits. */
public interface VertUser extends BasicUser {
  BasicMetaPropertyId<String> PROFILE = BasicMetaPropertyId.of("profile");
  BasicMetaPropertyId<Boolean> LOCKED = BasicMetaPropertyId.of("locked");
  BasicMetaPropertyId<String> RESOURCE_POOL = BasicMetaPropertyId.of("resourcePool");
  BasicMetaPropertyId<String> MEMORY_CAP = BasicMetaPropertyId.of("memoryCap");
  BasicMetaPropertyId<String> TEMP_SPACE_CAP = BasicMetaPropertyId.of("tempSpaceCap");
  BasicMetaPropertyId<String> RUNTIME_CAP = BasicMetaPropertyId.of("runtimeCap");
  BasicMetaPropertyId<String> DEFAULT_ROLES = BasicMetaPropertyId.of("defaultRoles");
  BasicMetaPropertyId<String> SEARCH_PATH = BasicMetaPropertyId.of("searchPath");

  String getProfile();

  boolean isLocked();

  String getResourcePool();

  String getMemoryCap();

  String getTempSpaceCap();

  String getRuntimeCap();

  String getDefaultRoles();

  String getSearchPath();
}
