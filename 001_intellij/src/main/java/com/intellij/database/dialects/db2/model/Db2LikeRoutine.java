/*
 * Holds routine properties shared by Db2 routines and methods, so one create producer can read
 * them for both.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.dialects.db2.model.properties.Db2NullInputAction;
import com.intellij.database.dialects.db2.model.properties.Db2ParameterStyle;
import com.intellij.database.model.basic.BasicRoutine;
import com.intellij.database.model.properties.RoutineSqlAccess;

/** A routine or a method of a structured type. */
public interface Db2LikeRoutine extends BasicRoutine {
  /**
   * The create producer writes a language clause only when this is not null.
   */
  String getLanguage();

  Db2ParameterStyle getParameterStyle();

  boolean isDeterministic();

  boolean isFenced();

  boolean isThreadSafe();

  /**
   * This and getParameterStyle return enums whose getSql gives the clause text.
   */
  Db2NullInputAction getNullInputAction();

  RoutineSqlAccess getSqlAccess();

  boolean isExternalAction();

  int getScratchpadSize();

  boolean isFinalCall();

  boolean isAllowParallel();

  boolean isWithDbInfo();
}
