// Stand-in for JPA Buddy's store of cached-value keys by name.
package com.intellij.jpa.jpb.model.core;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheKeyStore {
  private final Map<String, Key> keys = new ConcurrentHashMap<>();

  public static CacheKeyStore getInstance(Project project) {
    return project.getService(CacheKeyStore.class);
  }

  public Key getKey(String name) {
    return keys.computeIfAbsent(name, Key::create);
  }
}
