package com.intellij.database.model.meta;

import com.intellij.database.model.basic.BasicElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Method;

/** A property of an element kind that names another element (a column's sequence): [getTarget] is the kind it names. */
public final class BasicMetaReference<E, T extends BasicElement> {
  private final BasicMetaId id;
  private final BasicMetaObject<T> target;
  private final Method getter;

  BasicMetaReference(@NotNull BasicMetaId id, @NotNull BasicMetaObject<T> target, @NotNull Method getter) {
    this.id = id;
    this.target = target;
    this.getter = getter;
  }

  public @NotNull BasicMetaId getId() {
    return id;
  }

  public @NotNull BasicMetaObject<T> getTarget() {
    return target;
  }

  /** The element that [e] names by this reference. */
  @SuppressWarnings("unchecked")
  public @Nullable T resolve(@NotNull E e) {
    try {
      return (T)getter.invoke(e);
    }
    catch (ReflectiveOperationException ex) {
      return null;
    }
  }
}
