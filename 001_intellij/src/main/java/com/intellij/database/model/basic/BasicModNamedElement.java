package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface BasicModNamedElement extends BasicElement {
  BasicMetaPropertyId<String> NAME = BasicMetaPropertyId.of("name");
  BasicMetaPropertyId<String> COMMENT = BasicMetaPropertyId.of("comment");
}
