// Stand-in for the IDE's PSI modification tracker.
package com.intellij.psi.util;

import com.intellij.util.messages.Topic;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;

public interface PsiModificationTracker extends ModificationTracker {
  Key<?> MODIFICATION_COUNT = Key.create("MODIFICATION_COUNT");

  Topic<Listener> TOPIC = new Topic<>("modification tracker", Listener.class);

  @FunctionalInterface
  interface Listener {
    void modificationCountChanged();
  }

  static PsiModificationTracker getInstance(com.intellij.openapi.project.Project project) {
    // Always 0 here; the IDE's tracker grows on each PSI change.
    return () -> 0;
  }
}
