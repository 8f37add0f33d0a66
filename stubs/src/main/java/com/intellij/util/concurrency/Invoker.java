// Stand-in for the IDE's invoker of tree model tasks: runs them on one background thread.
package com.intellij.util.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Invoker {
  private final ExecutorService myExecutor = Executors.newSingleThreadExecutor(r -> {
    Thread thread = new Thread(r, "Invoker");
    thread.setDaemon(true);
    return thread;
  });

  public static Invoker forBackgroundThreadWithoutReadAction(Object description) {
    return new Invoker();
  }

  public void invoke(Runnable task) {
    myExecutor.execute(task);
  }
}
