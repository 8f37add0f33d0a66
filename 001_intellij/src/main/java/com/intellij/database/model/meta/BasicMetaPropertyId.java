package com.intellij.database.model.meta;

import com.intellij.database.model.properties.PropertyConverter;
import org.jetbrains.annotations.NotNull;

public class BasicMetaPropertyId<T> extends BasicMetaId {
  public BasicMetaPropertyId(@NotNull String name) {
    super(name);
  }

  public static <T> BasicMetaPropertyId<T> of(@NotNull String name) {
    return new BasicMetaPropertyId<>(name);
  }

  /** A property of the model as its kind declares it ("Language"): kept under its decapitalized name. */
  public static <T> BasicMetaPropertyId<T> create(@NotNull String name, @NotNull PropertyConverter<T> converter, @NotNull String titleKey) {
    return new BasicMetaPropertyId<>(java.beans.Introspector.decapitalize(name));
  }
}
