package com.intellij.database.model.basic;

import java.util.List;

/** A primary or unique key of a table. */
public interface BasicKey extends BasicModNamedElement {
  List<String> getColNames();

  boolean isPrimary();
}
