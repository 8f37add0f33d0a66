package com.intellij.database.model.properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Objects;

/**
 * A reference to an element of kind T by its qualified name (or, by columns, the names of its columns);
 * an unnamed object defined in place comes as [inlineData].
 */
public class BasicReferenceInfo<T> {
  private final BasicReference reference;
  private final T inlineData;

  public BasicReferenceInfo(@NotNull List<String> names, @Nullable T inlineData) {
    this(new BasicReference(names), inlineData);
  }

  public BasicReferenceInfo(@NotNull List<String> names) {
    this(names, null);
  }

  public BasicReferenceInfo(@NotNull BasicReference reference) {
    this(reference, null);
  }

  private BasicReferenceInfo(@NotNull BasicReference reference, @Nullable T inlineData) {
    this.reference = reference;
    this.inlineData = inlineData;
  }

  public @NotNull BasicReference getReference() {
    return reference;
  }

  public @NotNull List<String> getNames() {
    return reference.getNames();
  }

  public @Nullable T getInlineData() {
    return inlineData;
  }

  /** The name of the element referred to. */
  public @NotNull String getName() {
    List<String> names = getNames();
    return names.isEmpty() ? "" : names.get(names.size() - 1);
  }

  /** The qualified name as a script writes it; null when the reference has none. */
  public @Nullable String extractName() {
    return getNames().isEmpty() ? null : String.join(".", getNames());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof BasicReferenceInfo<?> other && other.reference.equals(reference) && Objects.equals(other.inlineData, inlineData);
  }

  @Override
  public int hashCode() {
    return reference.hashCode();
  }
}
