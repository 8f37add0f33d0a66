package com.intellij.database.model.meta;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModelFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A property (or reference) of an element kind in the meta model ([owner], when known): reads its value from an element. */
public class BasicMetaProperty<E, V> {
  private final BasicMetaObject<?> owner;
  private final BasicMetaId id;

  public BasicMetaProperty(@NotNull BasicMetaId id) {
    this(null, id);
  }

  public BasicMetaProperty(@Nullable BasicMetaObject<?> owner, @NotNull BasicMetaId id) {
    this.owner = owner;
    this.id = id;
  }

  public @Nullable BasicMetaObject<?> getOwner() {
    return owner;
  }

  public @NotNull BasicMetaId getId() {
    return id;
  }

  @SuppressWarnings("unchecked")
  public @Nullable V get(@NotNull E element) {
    return (V)valueOf((BasicElement)element, id);
  }

  /** This property as the one of [other] id, typed by it. */
  @SuppressWarnings("unchecked")
  public <T> @NotNull BasicMetaProperty<E, T> asId(@NotNull BasicMetaPropertyId<T> other) {
    if (!other.equals(id)) throw new IllegalArgumentException(id + " is not " + other);
    return (BasicMetaProperty<E, T>)this;
  }

  /** The value of property or reference [id] of an element. */
  public static @Nullable Object valueOf(@NotNull BasicElement element, @NotNull BasicMetaId id) {
    return BasicModelFactory.properties(element).get(id instanceof BasicMetaReferenceId ? id.getName() + "RefInfo" : id.getName());
  }
}
