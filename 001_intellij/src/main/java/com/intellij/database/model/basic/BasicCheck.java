package com.intellij.database.model.basic;

public interface BasicCheck extends BasicModNamedElement {
  String getPredicate();

  /** Whether the constraint is written with its name. */
  default boolean getUseName() {
    return getName() != null;
  }
}
