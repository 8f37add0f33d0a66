package com.intellij.database.model.basic;

public interface BasicModSchema extends BasicModNamedElement, BasicModElement {
  /** Marks the schema as the one standing for the current schema. */
  void setSubstituted(boolean substituted);
}
