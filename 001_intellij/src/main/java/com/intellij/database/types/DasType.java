/*
 * Contract for a database type: an optional type class and a description; toDataType by default
 * wraps the description, with null as its second part.
 */
package com.intellij.database.types;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DasType {
  @Nullable DasSimpleTypeClass getTypeClass();

  @NotNull String getDescription();

  default @NotNull com.intellij.database.model.DataType toDataType() { return new com.intellij.database.model.DataType(getDescription(), null); }
}
