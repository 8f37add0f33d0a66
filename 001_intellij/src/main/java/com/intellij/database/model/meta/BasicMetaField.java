package com.intellij.database.model.meta;

import org.jetbrains.annotations.NotNull;

/** A property of an element kind, as the alteration compares it. */
public class BasicMetaField<E> {
  private final BasicMetaPropertyId<?> id;

  public BasicMetaField(@NotNull BasicMetaPropertyId<?> id) {
    this.id = id;
  }

  public @NotNull BasicMetaPropertyId<?> getId() {
    return id;
  }
}
