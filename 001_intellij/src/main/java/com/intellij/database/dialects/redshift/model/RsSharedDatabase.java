/*
 * A Redshift database marked SHARED or LOCAL, together with the name, account and namespace of its
 * datashare. Each datashare field has a property id whose string matches its getter.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.redshift.model.properties.RsSharedDatabaseType;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface RsSharedDatabase extends BasicModNamedElement {
  BasicMetaPropertyId<Object> DATASHARE_NAME = BasicMetaPropertyId.of("datashareName");
  BasicMetaPropertyId<Object> DATASHARE_ACCOUNT = BasicMetaPropertyId.of("datashareAccount");
  BasicMetaPropertyId<Object> DATASHARE_NAMESPACE = BasicMetaPropertyId.of("datashareNamespace");

  RsSharedDatabaseType getSharedDatabaseType();

  String getDatashareName();

  String getDatashareAccount();

  String getDatashareNamespace();
}
