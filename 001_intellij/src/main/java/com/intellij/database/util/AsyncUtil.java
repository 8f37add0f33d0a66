package com.intellij.database.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

public class AsyncUtil {
  public static Executor getPoolExecutor() {
    return ForkJoinPool.commonPool();
  }

  /** A progress shown in the status bar while a background task runs. */
  public static com.intellij.openapi.progress.impl.BackgroundableProcessIndicator createBackgroundIndicator(com.intellij.openapi.project.Project project, String title, boolean cancellable) {
    return new com.intellij.openapi.progress.impl.BackgroundableProcessIndicator(project, title, cancellable);
  }

  /** Whether a failure is only a cancellation. */
  public static boolean isCancellation(Throwable th) {
    for (Throwable t = th; t != null; t = t.getCause()) {
      if (t instanceof java.util.concurrent.CancellationException || t instanceof InterruptedException) return true;
    }
    return false;
  }
}
