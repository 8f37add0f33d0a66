// Stand-in for the IDE's collection factory: the "weak" concurrent map holds its keys strongly here.
package com.intellij.util.containers;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class CollectionFactory {
  public static <K, V> ConcurrentMap<K, V> createConcurrentWeakMap() {
    return new ConcurrentHashMap<>();
  }
}
