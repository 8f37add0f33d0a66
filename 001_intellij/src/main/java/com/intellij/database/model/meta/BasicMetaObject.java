package com.intellij.database.model.meta;

import com.intellij.database.model.basic.BasicElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.beans.Introspector;
import java.lang.reflect.Method;

/** The meta data of an element kind: the properties its elements have. */
public final class BasicMetaObject<E extends BasicElement> {
  private final Class<E> kind;

  private BasicMetaObject(@NotNull Class<E> kind) {
    this.kind = kind;
  }

  public static <E extends BasicElement> @NotNull BasicMetaObject<E> of(@NotNull Class<E> kind) {
    return new BasicMetaObject<>(kind);
  }

  public @NotNull Class<E> getKind() {
    return kind;
  }

  /** The property of this kind that [id] names (a getter of the kind reads it); null when the kind has none. */
  public <T> @Nullable BasicMetaProperty<E, T> getObjectProperty(@NotNull BasicMetaPropertyId<T> id) {
    for (Method m : kind.getMethods()) {
      String n = m.getName();
      String bare = n.startsWith("get") ? n.substring(3) : n.startsWith("is") ? n.substring(2) : null;
      if (m.getParameterCount() == 0 && bare != null && Introspector.decapitalize(bare).equals(id.getName())) {
        return new BasicMetaProperty<>(this, id);
      }
    }
    return null;
  }
}
