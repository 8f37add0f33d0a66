package com.intellij.database.model.meta;

import com.intellij.database.model.basic.BasicElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The kinds of a model and, for each, the properties that its interface and their parents declare (their ids). */
public class BasicMetaModel<M> {
  private final Class<M> modelClass;
  private final List<Class<?>> kinds;

  public BasicMetaModel(@NotNull Class<M> modelClass, Class<?> @NotNull ... kinds) {
    this.modelClass = modelClass;
    this.kinds = List.of(kinds);
  }

  public @NotNull Class<M> getModelClass() {
    return modelClass;
  }

  /** The properties of the kind of [element]; null when it is not of this model. */
  public <E extends BasicElement> @Nullable List<BasicMetaProperty<E, ?>> properties(@NotNull E element) {
    for (Class<?> kind : kinds) {
      if (!kind.isInstance(element)) continue;
      Set<BasicMetaId> ids = new LinkedHashSet<>();
      collect(kind, ids);
      List<BasicMetaProperty<E, ?>> result = new ArrayList<>();
      for (BasicMetaId id : ids) result.add(new BasicMetaProperty<>(id));
      return result;
    }
    return null;
  }

  private static void collect(Class<?> kind, Set<BasicMetaId> ids) {
    for (Class<?> parent : kind.getInterfaces()) collect(parent, ids);
    for (Field f : kind.getDeclaredFields()) {
      if (!Modifier.isStatic(f.getModifiers()) || !BasicMetaId.class.isAssignableFrom(f.getType())) continue;
      try {
        ids.add((BasicMetaId)f.get(null));
      }
      catch (IllegalAccessException ignored) {
      }
    }
  }
}
