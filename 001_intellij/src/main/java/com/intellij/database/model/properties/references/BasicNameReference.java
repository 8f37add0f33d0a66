package com.intellij.database.model.properties.references;

import com.intellij.database.model.properties.BasicReference;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** A reference to an element by its name alone (a collation, a key's column). */
public class BasicNameReference extends BasicReference {
  private BasicNameReference(String name) {
    super(List.of(name));
  }

  /** The reference to that name, null when there is no name. */
  public static @Nullable BasicNameReference create(@Nullable String name) {
    return name == null || name.isEmpty() ? null : new BasicNameReference(name);
  }
}
