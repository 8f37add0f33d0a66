// Stand-in for the IDE's progress indicator of a task.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  default boolean isCanceled() {
    return false;
  }
}
