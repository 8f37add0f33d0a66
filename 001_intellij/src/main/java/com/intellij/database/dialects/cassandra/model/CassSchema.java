/*
 * Keyspace options are a map keyed by CassSchemaPropertyKind, unlike the string-keyed table
 * options of CassLikeTable, and PROPERTIES is the model id of that map.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.dialects.cassandra.model.defaults.CassSchemaPropertyKind;
import com.intellij.database.model.basic.BasicModNamedElement;

import java.util.Map;

/** A keyspace. */
public interface CassSchema extends BasicModNamedElement {
  BasicMetaPropertyId<Map<CassSchemaPropertyKind, String>> PROPERTIES = BasicMetaPropertyId.of("properties");

  Map<CassSchemaPropertyKind, String> getProperties();
}
