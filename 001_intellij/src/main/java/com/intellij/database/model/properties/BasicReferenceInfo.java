package com.intellij.database.model.properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** A reference to an object of kind [T] by its qualified name; an unnamed object defined in place comes as [inlineData]. */
public class BasicReferenceInfo<T> {
  private final List<String> names;
  private final T inlineData;

  public BasicReferenceInfo(@NotNull List<String> names, @Nullable T inlineData) {
    this.names = names;
    this.inlineData = inlineData;
  }

  public BasicReferenceInfo(@NotNull List<String> names) {
    this(names, null);
  }

  public @NotNull List<String> getNames() {
    return names;
  }

  public @Nullable T getInlineData() {
    return inlineData;
  }

  /** The qualified name as a script writes it; null when the reference has none. */
  public @Nullable String extractName() {
    return getNames().isEmpty() ? null : String.join(".", getNames());
  }
}
