/*
 * A model object that is a column and always has a type.
 */
package com.intellij.database.model;

import com.intellij.database.types.DasType;
import org.jetbrains.annotations.NotNull;

public interface DasColumn extends DasObject {
  @NotNull DasType getDasType();
}
