// Stand-in for the IDE's promise: completed once with a result or an error, then runs its handlers.
package org.jetbrains.concurrency;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AsyncPromise<T> implements Promise<T> {
  private final List<Runnable> myHandlers = new ArrayList<>();
  private boolean myDone;
  private T myResult;
  private Throwable myError;

  public synchronized boolean isDone() { return myDone; }

  public void setResult(T result) { complete(result, null); }

  public boolean setError(Throwable error) { return complete(null, error); }

  private boolean complete(T result, Throwable error) {
    List<Runnable> handlers;
    synchronized (this) {
      if (myDone) return false;
      myDone = true;
      myResult = result;
      myError = error;
      handlers = new ArrayList<>(myHandlers);
      myHandlers.clear();
    }
    handlers.forEach(Runnable::run);
    return true;
  }

  /** Runs when completed either way, with the result (null after an error). */
  public AsyncPromise<T> onProcessed(Consumer<? super T> handler) { return on(() -> handler.accept(myResult)); }

  public AsyncPromise<T> onError(Consumer<? super Throwable> handler) { return on(() -> { if (myError != null) handler.accept(myError); }); }

  public AsyncPromise<T> onSuccess(Consumer<? super T> handler) { return on(() -> { if (myError == null) handler.accept(myResult); }); }

  private AsyncPromise<T> on(Runnable handler) {
    synchronized (this) {
      if (!myDone) {
        myHandlers.add(handler);
        return this;
      }
    }
    handler.run();
    return this;
  }

  public void cancel() { setError(new java.util.concurrent.CancellationException()); }

  @Override
  public <R> Promise<R> then(java.util.function.Function<? super T, ? extends R> done) {
    AsyncPromise<R> next = new AsyncPromise<>();
    // If done throws, the exception reaches whoever completes this promise and next is never
    // completed, while the IDE's promise completes next with the error.
    on(() -> { if (myError != null) next.setError(myError); else next.setResult(done.apply(myResult)); });
    return next;
  }

  @Override
  public <R> Promise<R> thenAsync(java.util.function.Function<? super T, ? extends Promise<R>> done) {
    AsyncPromise<R> next = new AsyncPromise<>();
    on(() -> {
      if (myError != null) next.setError(myError);
      else done.apply(myResult).onSuccess(next::setResult).onError(next::setError);
    });
    return next;
  }
}
