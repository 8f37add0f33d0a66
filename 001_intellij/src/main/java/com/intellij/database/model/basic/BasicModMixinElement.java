package com.intellij.database.model.basic;

/** A changeable element that knows whether it still waits to be synchronized with the database. */
public interface BasicModMixinElement extends BasicModElement {
  boolean isSyncPending();

  /** Marks it as seen again by an introspection. */
  default void resetSyncPending() {
  }
}
