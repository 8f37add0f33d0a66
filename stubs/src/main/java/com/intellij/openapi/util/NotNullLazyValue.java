// Stand-in for the IDE's lazily computed value.
package com.intellij.openapi.util;

import java.util.function.Supplier;

public abstract class NotNullLazyValue<T> {
  private T value;

  protected abstract T compute();

  public synchronized T getValue() {
    if (value == null) value = compute();
    return value;
  }

  public static <T> NotNullLazyValue<T> lazy(Supplier<? extends T> supplier) {
    return new NotNullLazyValue<>() {
      @Override
      protected T compute() {
        return supplier.get();
      }
    };
  }
}
