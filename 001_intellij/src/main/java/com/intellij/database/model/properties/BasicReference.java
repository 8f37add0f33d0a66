package com.intellij.database.model.properties;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/** How an element refers to another: by the names given, the last one naming the target. */
public class BasicReference {
  private final List<String> names;

  public BasicReference(@NotNull List<String> names) {
    this.names = List.copyOf(names);
  }

  public @NotNull List<String> getNames() {
    return names;
  }

  public @NotNull String getName() {
    return names.isEmpty() ? "" : names.get(names.size() - 1);
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && ((BasicReference)o).names.equals(names);
  }

  @Override
  public int hashCode() {
    return names.hashCode();
  }

  @Override
  public String toString() {
    return String.join(".", names);
  }
}
