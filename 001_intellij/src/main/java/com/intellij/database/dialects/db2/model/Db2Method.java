/*
 * A Db2 routine that belongs to a user-defined type and records whether it overrides another
 * method or was created automatically.
 */
package com.intellij.database.dialects.db2.model;

public interface Db2Method extends Db2LikeRoutine {
  boolean isOverriding();

  boolean isAutoCreated();

  Db2DefType getDefType();
}
