package com.intellij.database.util;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.openapi.util.Condition;
import org.jetbrains.annotations.NotNull;

/** Helpers over database objects. */
public final class DasUtil {
  private DasUtil() {
  }

  /** Holds for an object (a DasObject or a model element) of that name. */
  public static @NotNull Condition<Object> byName(@NotNull String name) {
    return o -> o instanceof DasObject ? name.equals(((DasObject)o).getName()) : o instanceof BasicElement && name.equals(((BasicElement)o).getName());
  }
}
