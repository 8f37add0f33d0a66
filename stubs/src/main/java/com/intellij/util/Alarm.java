// Stand-in for the IDE's alarm: runs requests after a delay (on the Swing thread or a pooled one), cancellable.
package com.intellij.util;

import com.intellij.openapi.application.ModalityState;

import javax.swing.SwingUtilities;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Alarm {
  private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "Alarm");
    t.setDaemon(true);
    return t;
  });

  public enum ThreadToUse { SWING_THREAD, POOLED_THREAD }

  private final ThreadToUse threadToUse;
  private final List<Future<?>> requests = new ArrayList<>();

  public Alarm(ThreadToUse threadToUse) {
    this.threadToUse = threadToUse;
  }

  /**
   * The coroutine scope is ignored here, so requests are not cancelled with it.
   */
  public Alarm(kotlinx.coroutines.CoroutineScope coroutineScope, ThreadToUse threadToUse) {
    this(threadToUse);
  }

  /**
   * The modality state is ignored here, and Swing requests go through invokeLater in any modality,
   * unlike the IDE alarm.
   */
  public synchronized void addRequest(Runnable request, int delayMillis, ModalityState modalityState) {
    Runnable run = threadToUse == ThreadToUse.SWING_THREAD ? () -> SwingUtilities.invokeLater(request) : request;
    requests.add(TIMER.schedule(run, delayMillis, TimeUnit.MILLISECONDS));
  }

  public synchronized void addRequest(Runnable request, int delayMillis) {
    addRequest(request, delayMillis, null);
  }

  public synchronized int cancelAllRequests() {
    int count = 0;
    for (Future<?> f : requests) {
      if (f.cancel(false)) count++;
    }
    requests.clear();
    return count;
  }
}
