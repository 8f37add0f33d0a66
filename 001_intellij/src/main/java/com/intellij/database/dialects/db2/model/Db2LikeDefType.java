/*
 * A shared view of Db2 user-defined types, extended by both the schema-level and the module-level
 * type. Producers can therefore handle either kind through this one interface.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.dialects.db2.model.properties.Db2DataTypeSubKind;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.types.DasType;

/** A user-defined type, in a schema or in a module. */
public interface Db2LikeDefType extends BasicModNamedElement {
  Db2DataTypeSubKind getSubKind_2();

  DasType getSourceType();

  int getArrayLength();

  DasType getArrayIndexType();

  NamingFamily<? extends Db2DefTypeAttribute> getAttributes();

  /**
   * The supertype is held as two names, object and schema, rather than as a model reference.
   */
  String getSuperObjectName();

  String getSuperSchemaName();

  boolean isInstantiable();

  boolean isFinal();

  boolean isWithFunctionAccess();
}
