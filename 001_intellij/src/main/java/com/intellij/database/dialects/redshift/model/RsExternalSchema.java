package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModNamedElement;

public interface RsExternalSchema extends BasicModNamedElement {
  /** 1: data catalog, 2: hive metastore. */
  int getSchemaKind();

  String getDatabaseName();

  String getRegion();

  String getUri();

  String getPort();

  String getIamRole();
}
