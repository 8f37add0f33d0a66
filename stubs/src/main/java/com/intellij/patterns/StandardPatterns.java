// Stand-in for the IDE's basic pattern factory.
package com.intellij.patterns;

public class StandardPatterns {
  public static <T> ElementPattern<T> instanceOf(Class<T> aClass) {
    return aClass::isInstance;
  }

  public static StringPattern string() {
    return new StringPattern();
  }
}
