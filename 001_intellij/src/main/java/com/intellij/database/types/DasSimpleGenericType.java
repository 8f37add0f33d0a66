/*
 * Base for types built around one inner type, which is held unchanged; every subclass must give a
 * non-null type class.
 */
package com.intellij.database.types;

import org.jetbrains.annotations.NotNull;

public abstract class DasSimpleGenericType implements DasType {
  private final DasType innerType;

  protected DasSimpleGenericType(@NotNull DasType innerType) {
    this.innerType = innerType;
  }

  public @NotNull DasType getInnerType() {
    return innerType;
  }

  @Override
  public abstract @NotNull DasSimpleTypeClass getTypeClass();
}
