// Stand-in for the IDE's read action entry point.
package com.intellij.openapi.application;

import java.util.concurrent.Callable;

public final class ReadAction {
  private ReadAction() {
  }

  public static <T> NonBlockingReadAction<T> nonBlocking(Callable<? extends T> task) {
    return new NonBlockingReadAction<>(task);
  }

  /**
   * No read lock taken, unlike the IDE.
   */
  public static <T, E extends Throwable> T compute(com.intellij.openapi.util.ThrowableComputable<T, E> action) throws E {
    return action.compute();
  }
}
