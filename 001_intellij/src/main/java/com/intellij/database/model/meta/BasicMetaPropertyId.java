package com.intellij.database.model.meta;

import org.jetbrains.annotations.NotNull;

public class BasicMetaPropertyId<T> extends BasicMetaId {
  public BasicMetaPropertyId(@NotNull String name) {
    super(name);
  }

  public static <T> BasicMetaPropertyId<T> of(@NotNull String name) {
    return new BasicMetaPropertyId<>(name);
  }
}
