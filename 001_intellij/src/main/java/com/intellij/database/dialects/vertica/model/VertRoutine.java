/*
 * A Vertica routine with its schema, routine type, and the class, library and language it is built
 * from, each of the last four also reachable by a property id. Its kind is always ROUTINE whatever
 * its routine type, and canComment admits four of the routine types.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.dialects.vertica.model.properties.VertRoutineType;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicRoutine;
import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface VertRoutine extends BasicRoutine {
  BasicMetaPropertyId<VertRoutineType> ROUTINE_TYPE = BasicMetaPropertyId.of("routineType");
  BasicMetaPropertyId<String> CLASS_NAME = BasicMetaPropertyId.of("className");
  BasicMetaPropertyId<String> LIBRARY_NAME = BasicMetaPropertyId.of("libraryName");
  BasicMetaPropertyId<String> LANGUAGE = BasicMetaPropertyId.of("language");

  VertSchema getSchema();

  VertRoutineType getRoutineType();

  String getClassName();

  String getLibraryName();

  String getLanguage();

  /** The language, as the description reads it. */
  String getLanguage_2();

  /** Vertica comments functions of every kind but filters, parsers, sources and procedures. */
  default boolean canComment() {
    VertRoutineType type = getRoutineType();
    // Procedures, filters, parsers, sources and a null routine type all give false.
    return type == VertRoutineType.FUNCTION || type == VertRoutineType.AGGREGATE || type == VertRoutineType.ANALYTIC ||
           type == VertRoutineType.TRANSFORM;
  }

  default ObjectKind getKind() {
    return ObjectKind.ROUTINE;
  }
}
