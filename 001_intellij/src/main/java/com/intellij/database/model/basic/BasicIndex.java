/*
 * A table index with its column names and uniqueness.
 */
package com.intellij.database.model.basic;

import java.util.List;

public interface BasicIndex extends BasicModNamedElement {
  BasicTable getTable();

  List<String> getColNames();

  boolean isUnique();

  /** The column names less the empty ones. */
  default List<String> sanitizedColNames() {
    // A null list gives an empty list. Null and blank names are dropped.
    return getColNames() == null ? List.of() : getColNames().stream().filter(n -> n != null && !n.isBlank()).toList();
  }
}
