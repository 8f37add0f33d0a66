// Stand-in for the IDE's reflection helpers: creates an instance through the no-argument constructor.
package com.intellij.util;

import java.lang.reflect.Constructor;

public final class ReflectionUtil {
  private ReflectionUtil() {
  }

  public static <T> T newInstance(Class<T> type) {
    try {
      Constructor<T> c = type.getDeclaredConstructor();
      c.setAccessible(true);
      return c.newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }
}
