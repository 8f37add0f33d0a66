/*
 * Builds a fixed, ordered list of up to two names, database first and then schema, and prints them
 * joined by dots.
 */
package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Where unqualified names are looked up: a database and a schema in it. */
public final class SearchPath {
  private final List<String> elements;

  private SearchPath(List<String> elements) {
    this.elements = elements;
  }

  public static @Nullable SearchPath of(@Nullable String database, @Nullable String schema) {
    // Neither name given means no search path, so callers get null rather than an empty path.
    if (database == null && schema == null) return null;
    List<String> list = new ArrayList<>();
    if (database != null) list.add(database);
    if (schema != null) list.add(schema);
    // A schema alone gives the one-element path "public", and both give "db.public"; the list
    // cannot be modified, so getElements can return it directly.
    return new SearchPath(Collections.unmodifiableList(list));
  }

  public @NotNull List<String> getElements() {
    return elements;
  }

  @Override
  public String toString() {
    return String.join(".", elements);
  }
}
