// Stand-in for the IDE's disposer: a parent's registered children are disposed with it.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class Disposer {
  private static final Map<Disposable, List<Disposable>> ourChildren = new IdentityHashMap<>();

  public static Disposable newDisposable() {
    return () -> { };
  }

  public static synchronized void register(Disposable parent, Disposable child) {
    ourChildren.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
  }

  public static void dispose(Disposable disposable) {
    List<Disposable> children;
    synchronized (Disposer.class) {
      children = ourChildren.remove(disposable);
      for (List<Disposable> list : ourChildren.values()) list.remove(disposable);
    }
    if (children != null) {
      for (Disposable child : children) dispose(child);
    }
    // Runs again on each call, while the IDE skips an object it has already disposed.
    disposable.dispose();
  }
}
