/*
 * A grid column: a name that is never null and a type name that may be null.
 */
package com.intellij.database.datagrid;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GridColumn {
  @NotNull String getName();

  @Nullable String getTypeName();
}
