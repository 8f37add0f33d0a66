/*
 * Value object whose equality and hash come only from the ordered list of name parts.
 */
package com.intellij.database.model.basic;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/** A reference to another object by its qualified name. */
public final class BasicReferenceInfo {
  private final List<String> names;

  public BasicReferenceInfo(@NotNull List<String> names) {
    // The caller's list is kept as it is, so later changes to that list change this reference and
    // its hash.
    this.names = names;
  }

  public @NotNull List<String> getNames() {
    return names;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof BasicReferenceInfo && ((BasicReferenceInfo)o).names.equals(names);
  }

  @Override
  public int hashCode() {
    return names.hashCode();
  }
}
