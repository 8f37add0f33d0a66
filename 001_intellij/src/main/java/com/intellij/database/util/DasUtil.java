package com.intellij.database.util;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.openapi.util.Condition;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Helpers over database objects. */
public final class DasUtil {
  private DasUtil() {
  }

  /** Holds for an object (a DasObject or a model element) of that name. */
  public static @NotNull Condition<Object> byName(@NotNull String name) {
    return o -> o instanceof DasObject ? name.equals(((DasObject)o).getName()) : o instanceof BasicElement && name.equals(((BasicElement)o).getName());
  }

  /** The name of the schema an object is in (or is), or null. */
  public static @Nullable String getSchema(@NotNull DasObject o) {
    for (DasObject e = o; e != null; e = e.getDasParent()) {
      if (e.getKind() == ObjectKind.SCHEMA) return e.getName();
    }
    return null;
  }
}
