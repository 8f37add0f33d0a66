package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.redshift.model.properties.RsSharedDatabaseType;
import com.intellij.database.model.basic.BasicModNamedElement;

public interface RsSharedDatabase extends BasicModNamedElement {
  RsSharedDatabaseType getSharedDatabaseType();

  String getDatashareName();

  String getDatashareAccount();

  String getDatashareNamespace();
}
