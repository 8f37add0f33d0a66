// Stand-in for the IDE's application thread pool.
package com.intellij.util.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppExecutorUtil {
  private static final ExecutorService SERVICE = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "ApplicationImpl pooled thread");
    t.setDaemon(true);
    return t;
  });

  private AppExecutorUtil() {
  }

  public static ExecutorService getAppExecutorService() {
    return SERVICE;
  }

  private static final java.util.concurrent.ScheduledExecutorService SCHEDULED = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "ApplicationImpl scheduled thread");
    t.setDaemon(true);
    return t;
  });

  public static java.util.concurrent.ScheduledExecutorService getAppScheduledExecutorService() {
    return SCHEDULED;
  }
}
