// Stand-in for the IDE's object utilities.
package com.intellij.util;

public final class ObjectUtils {
  public static <T> T tryCast(Object o, Class<T> cls) { return cls.isInstance(o) ? cls.cast(o) : null; }
  private ObjectUtils() {
  }

  public static <T> T notNull(T value, T defaultValue) {
    return value == null ? defaultValue : value;
  }
}
