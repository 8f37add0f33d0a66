package com.intellij.database.types;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DasType {
  @Nullable DasSimpleTypeClass getTypeClass();

  @NotNull String getDescription();
}
