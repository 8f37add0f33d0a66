package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A data type as SQL writes it: its name and what follows the name (size, scale, options)
public class DataType {
  public final @NotNull String typeName;
  public final @Nullable String suffix;

  public DataType(@NotNull String typeName, @Nullable String suffix) {
    this.typeName = typeName;
    this.suffix = suffix;
  }

  public @NotNull String getSpecification() {
    return suffix == null ? typeName : typeName + suffix;
  }

  @Override
  public String toString() {
    return getSpecification();
  }
}
