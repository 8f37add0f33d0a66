// Stand-in for the IDE's object utilities.
package com.intellij.util;

public final class ObjectUtils {
  private ObjectUtils() {
  }

  public static <T> T notNull(T value, T defaultValue) {
    return value == null ? defaultValue : value;
  }
}
