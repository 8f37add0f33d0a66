// Stand-in for the IDE's background read action: runs the task on the executor, then hands the result to the UI thread.
package com.intellij.openapi.application;

import javax.swing.SwingUtilities;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class NonBlockingReadAction<T> {
  private final Callable<? extends T> task;
  private Consumer<? super T> uiConsumer;

  NonBlockingReadAction(Callable<? extends T> task) {
    this.task = task;
  }

  public NonBlockingReadAction<T> coalesceBy(Object... equality) {
    return this;
  }

  public NonBlockingReadAction<T> finishOnUiThread(ModalityState state, Consumer<? super T> consumer) {
    uiConsumer = consumer;
    return this;
  }

  public void submit(Executor executor) {
    executor.execute(() -> {
      try {
        T result = task.call();
        if (uiConsumer != null) SwingUtilities.invokeLater(() -> uiConsumer.accept(result));
      }
      catch (Exception ignored) {
      }
    });
  }
}
