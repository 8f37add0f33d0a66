// Stand-in for the IDE's cached value.
package com.intellij.psi.util;

public interface CachedValue<T> {
  T getValue();
}
