// Stand-in for the IDE's concurrent collection factory.
package com.intellij.concurrency;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentCollectionFactory {
  public static <T> Set<T> createConcurrentSet() {
    return ConcurrentHashMap.newKeySet();
  }
}
