/*
 * Models a Cassandra function: its implementation language and whether it is called on null input,
 * each with a getter and a property id.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.basic.BasicRoutine;

public interface CassFunction extends BasicRoutine {
  BasicMetaPropertyId<String> LANGUAGE = BasicMetaPropertyId.of("language");
  BasicMetaPropertyId<Boolean> CALLED_ON_NULL_INPUT = BasicMetaPropertyId.of("calledOnNullInput");

  String getLanguage();

  boolean isCalledOnNullInput();
}
