// Stand-in for the IDE's callback of an action done now or later.
package com.intellij.openapi.util;

import java.util.ArrayList;
import java.util.List;

public class ActionCallback {
  private final List<Runnable> whenDone = new ArrayList<>();
  private boolean done;

  public ActionCallback setDone() {
    List<Runnable> toRun;
    synchronized (this) {
      done = true;
      toRun = new ArrayList<>(whenDone);
      whenDone.clear();
    }
    toRun.forEach(Runnable::run);
    return this;
  }

  public ActionCallback doWhenDone(Runnable runnable) {
    synchronized (this) {
      if (!done) {
        whenDone.add(runnable);
        return this;
      }
    }
    runnable.run();
    return this;
  }
}
