package com.intellij.database.model.properties.references;

import com.intellij.database.model.properties.BasicReference;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/** A reference to an index or key of a table by the names of its columns. */
public final class BasicByColumnNamesReference extends BasicReference {
  private BasicByColumnNamesReference(@NotNull List<String> names) {
    super(names);
  }

  public static @NotNull BasicReference create(@NotNull List<String> columnNames) {
    return new BasicByColumnNamesReference(columnNames);
  }
}
