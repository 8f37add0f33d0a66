// Stand-in for the IDE's element pattern: a condition on an object.
package com.intellij.patterns;

public interface ElementPattern<T> {
  boolean accepts(Object o);
}
