// Stand-in for the IDE's predicate combinators.
package com.intellij.openapi.util;

public final class Conditions {
  public static <T> Condition<T> not(Condition<? super T> c) {
    return t -> !c.value(t);
  }
}
