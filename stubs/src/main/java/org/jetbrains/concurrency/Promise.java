// Stand-in for the IDE's promise: a result to come, with handlers and chained steps.
package org.jetbrains.concurrency;

import java.util.function.Consumer;
import java.util.function.Function;

public interface Promise<T> {
  Promise<T> onSuccess(Consumer<? super T> handler);

  Promise<T> onError(Consumer<? super Throwable> handler);

  <R> Promise<R> then(Function<? super T, ? extends R> done);

  <R> Promise<R> thenAsync(Function<? super T, ? extends Promise<R>> done);
}
