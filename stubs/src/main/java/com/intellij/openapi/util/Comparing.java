// Stand-in for the IDE's comparison helpers.
package com.intellij.openapi.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;

public final class Comparing {
  public static <T> boolean equal(T a, T b) {
    return Objects.equals(a, b);
  }

  public static <T> boolean haveEqualElements(Collection<? extends T> a, Collection<? extends T> b) {
    if (a.size() != b.size()) return false;
    return new HashSet<T>(a).equals(new HashSet<T>(b));
  }
}
