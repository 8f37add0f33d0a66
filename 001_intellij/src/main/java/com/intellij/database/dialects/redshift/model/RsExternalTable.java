package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModNamedElement;

public interface RsExternalTable extends BasicModNamedElement {
  String getSchemaName();
}
