package com.intellij.database.model.meta;

import org.jetbrains.annotations.NotNull;

/** The id of a model property or flag: the name the element keeps its value under. */
public class BasicMetaId {
  private final String name;

  public BasicMetaId(@NotNull String name) {
    this.name = name;
  }

  public static @NotNull BasicMetaId create(@NotNull String name) {
    return new BasicMetaId(name);
  }

  public @NotNull String getName() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof BasicMetaId && ((BasicMetaId)o).name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
