// Stand-in for the IDE's component whose state is saved and restored.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);
}
