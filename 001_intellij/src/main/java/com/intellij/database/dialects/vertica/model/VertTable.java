package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicTable;
import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface VertTable extends BasicTable {
  BasicMetaPropertyId<Boolean> FLEX = BasicMetaPropertyId.of("flex");

  boolean isFlex();
}
