// Stand-in for the IDE's observable property of a wizard's property graph.
package com.intellij.openapi.observable.properties;

public interface GraphProperty<T> {
  T get();

  void set(T value);
}
