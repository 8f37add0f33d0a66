/*
 * Names the class of a type; without an equals override, two instances with the same name are
 * still unequal.
 */
package com.intellij.database.types;

import org.jetbrains.annotations.NotNull;

public class DasSimpleTypeClass {
  private final String name;

  public DasSimpleTypeClass(@NotNull String name) {
    this.name = name;
  }

  public @NotNull String getName() {
    return name;
  }
}
