// Stand-in for the IDE's promise helpers.
package org.jetbrains.concurrency;

public final class Promises {
  public static <T> Promise<T> resolvedPromise(T result) {
    AsyncPromise<T> promise = new AsyncPromise<>();
    promise.setResult(result);
    return promise;
  }
}
