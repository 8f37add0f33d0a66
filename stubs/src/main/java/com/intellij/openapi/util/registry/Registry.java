// Stand-in for the IDE's registry of advanced switches: a key is on when the system property of that name is "true".
package com.intellij.openapi.util.registry;

public final class Registry {
  private Registry() {
  }

  public static boolean is(String key) {
    return Boolean.getBoolean(key);
  }

  public static boolean is(String key, boolean defaultValue) {
    String value = System.getProperty(key);
    return value == null ? defaultValue : Boolean.parseBoolean(value);
  }
}
