package com.intellij.database.model.meta;

import org.jetbrains.annotations.NotNull;

/** The id of a reference of an element to another (its target kind): the model keeps it under "<name>RefInfo". */
public class BasicMetaReferenceId<T> extends BasicMetaId {
  private final Class<T> target;

  public BasicMetaReferenceId(@NotNull String name, @NotNull Class<T> target) {
    super(name);
    this.target = target;
  }

  public static <T> BasicMetaReferenceId<T> create(@NotNull String name, @NotNull Class<T> target, @NotNull String titleKey) {
    return new BasicMetaReferenceId<>(java.beans.Introspector.decapitalize(name), target);
  }

  public @NotNull Class<T> getTarget() {
    return target;
  }
}
