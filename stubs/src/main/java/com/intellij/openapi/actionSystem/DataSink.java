// Stand-in for the IDE's sink that a component fills with its UI context data.
package com.intellij.openapi.actionSystem;

import java.util.function.Supplier;

public interface DataSink {
  <T> void set(DataKey<T> key, T data);

  <T> void lazy(DataKey<T> key, Supplier<? extends T> data);
}
