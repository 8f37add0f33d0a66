// Stand-in for the IDE's indexing ("dumb") mode service: the stand-in host never indexes.
package com.intellij.openapi.project;

import com.intellij.util.messages.Topic;

public final class DumbService {
  public static boolean isDumb(Project project) {
    return false;
  }

  public static final Topic<DumbModeListener> DUMB_MODE = new Topic<>("dumb mode", DumbModeListener.class);

  public interface DumbModeListener {
    default void enteredDumbMode() {
    }

    default void exitDumbMode() {
    }
  }
}
