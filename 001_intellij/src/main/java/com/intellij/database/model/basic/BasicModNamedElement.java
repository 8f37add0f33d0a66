package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface BasicModNamedElement extends BasicElement {
  BasicMetaPropertyId<String> NAME = BasicMetaPropertyId.of("name");
  BasicMetaPropertyId<String> COMMENT = BasicMetaPropertyId.of("comment");

  @Override
  String getName();

  /** The model's elements take a name when they are built (the model stand-in keeps it). */
  default void setName(String name) {
    throw new UnsupportedOperationException("read-only element");
  }

  /** Whether the name is written as it is (not quoted by the script generator). */
  default boolean isNameScripted() {
    return false;
  }

  default boolean isNameQuoted() {
    return false;
  }
}
