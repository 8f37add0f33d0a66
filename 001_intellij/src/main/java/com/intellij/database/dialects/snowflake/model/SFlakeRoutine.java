/*
 * A Snowflake routine with typed arguments, a language and four flags. Each has a property id
 * whose string matches its getter.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.basic.BasicRoutine;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
public interface SFlakeRoutine extends BasicRoutine, DasRoutine {
  BasicMetaPropertyId<Boolean> SECURE = BasicMetaPropertyId.of("secure");
  BasicMetaPropertyId<Boolean> CALLED_ON_NULL = BasicMetaPropertyId.of("calledOnNull");
  BasicMetaPropertyId<Boolean> IMMUTABLE = BasicMetaPropertyId.of("immutable");
  BasicMetaPropertyId<String> LANGUAGE = BasicMetaPropertyId.of("language");
  BasicMetaPropertyId<Boolean> EXECUTE_AS_OWNER = BasicMetaPropertyId.of("executeAsOwner");

  @Override
  NamingFamily<? extends SFlakeRoutineArgument> getArguments();

  /**
   * Narrows the base return argument by a cast. A null stays null, and a non-Snowflake argument
   * throws ClassCastException.
   */
  @Override
  default SFlakeRoutineArgument getReturnArgument() {
    return (SFlakeRoutineArgument)BasicRoutine.super.getReturnArgument();
  }

  String getLanguage();

  /**
   * Returns the same value as getLanguage unless overridden.
   */
  default String getLanguage_2() {
    return getLanguage();
  }

  boolean isSecure();

  /**
   * Called-on-null and execute-as-owner default to true, while secure and immutable have no
   * default and must be implemented.
   */
  default boolean isCalledOnNull() {
    return true;
  }

  boolean isImmutable();

  default boolean isExecuteAsOwner() {
    return true;
  }
}
