package com.intellij.database.dialects.vertica.model;

import com.intellij.database.dialects.vertica.model.properties.VertRoutineType;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicRoutine;
import com.intellij.database.model.meta.BasicMetaPropertyId;

/** A function or procedure of a schema; a library routine names its library and class. */
public interface VertRoutine extends BasicRoutine {
  BasicMetaPropertyId<VertRoutineType> ROUTINE_TYPE = BasicMetaPropertyId.of("routineType");
  BasicMetaPropertyId<String> LANGUAGE = BasicMetaPropertyId.of("language_2");
  BasicMetaPropertyId<String> LIBRARY_NAME = BasicMetaPropertyId.of("libraryName");
  BasicMetaPropertyId<String> CLASS_NAME = BasicMetaPropertyId.of("className");

  VertSchema getSchema();

  default ObjectKind getKind() {
    return ObjectKind.ROUTINE;
  }

  VertRoutineType getRoutineType();

  String getLanguage_2();

  String getLibraryName();

  String getClassName();
}
