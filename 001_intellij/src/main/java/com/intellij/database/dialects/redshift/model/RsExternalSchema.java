/*
 * Holds the settings of a Redshift external schema: database name, region, URI, port and IAM role,
 * plus a schema kind. Each has a property id whose string matches its getter, such as databaseName
 * for getDatabaseName. The port is kept as a string, not a number.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface RsExternalSchema extends BasicModNamedElement {
  BasicMetaPropertyId<Object> DATABASE_NAME = BasicMetaPropertyId.of("databaseName");
  BasicMetaPropertyId<Object> IAM_ROLE = BasicMetaPropertyId.of("iamRole");
  BasicMetaPropertyId<Object> URI = BasicMetaPropertyId.of("uri");
  BasicMetaPropertyId<Object> PORT = BasicMetaPropertyId.of("port");
  BasicMetaPropertyId<Object> REGION = BasicMetaPropertyId.of("region");
  BasicMetaPropertyId<Object> SCHEMA_KIND = BasicMetaPropertyId.of("schemaKind");

  /** 1: data catalog, 2: hive metastore. */
  int getSchemaKind();

  String getDatabaseName();

  String getRegion();

  String getUri();

  String getPort();

  String getIamRole();
}
