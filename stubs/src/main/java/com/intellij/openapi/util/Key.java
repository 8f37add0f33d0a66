// Stand-in for the IDE's typed user-data key.
package com.intellij.openapi.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Key<T> {
  private static final Map<String, Key<?>> ourKeys = new ConcurrentHashMap<>();
  private final String myName;

  public Key(String name) {
    myName = name;
    ourKeys.put(name, this);
  }

  public static <T> Key<T> create(String name) {
    return new Key<>(name);
  }

  @SuppressWarnings("unchecked")
  public static <T> Key<T> findKeyByName(String name) {
    return (Key<T>)ourKeys.get(name);
  }

  public T get(UserDataHolder holder) {
    return holder == null ? null : holder.getUserData(this);
  }

  @Override
  public String toString() {
    return myName;
  }
}
