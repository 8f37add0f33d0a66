package com.intellij.database.model.meta;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.*;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/** The kind of a model element (its model interface): its object kind and the properties its interfaces declare. */
public final class BasicMetaObject<E extends BasicElement> {
  private static final Map<Class<?>, BasicMetaObject<?>> ALL = new ConcurrentHashMap<>();
  private static final Map<Class<?>, ObjectKind> KINDS = new LinkedHashMap<>();

  static {
    KINDS.put(BasicTableColumn.class, ObjectKind.COLUMN);
    KINDS.put(BasicIndex.class, ObjectKind.INDEX);
    KINDS.put(BasicTable.class, ObjectKind.TABLE);
    KINDS.put(BasicModSequence.class, ObjectKind.SEQUENCE);
  }

  private final Class<E> elementClass;
  private final List<BasicMetaField<E>> fields = new ArrayList<>();

  private BasicMetaObject(Class<E> elementClass) {
    this.elementClass = elementClass;
    Set<BasicMetaId> seen = new HashSet<>();
    collect(elementClass, seen);
  }

  @SuppressWarnings("unchecked")
  public static <E extends BasicElement> @NotNull BasicMetaObject<E> of(@NotNull Class<E> elementClass) {
    return (BasicMetaObject<E>)ALL.computeIfAbsent(elementClass, c -> new BasicMetaObject<>(elementClass));
  }

  /** The kind of an element: the model interface it was made of. */
  public static @NotNull BasicMetaObject<?> of(@NotNull BasicElement e) {
    Class<?> c = Proxy.isProxyClass(e.getClass()) ? e.getClass().getInterfaces()[0] : e.getClass();
    return of(c.asSubclass(BasicElement.class));
  }

  private void collect(Class<?> c, Set<BasicMetaId> seen) {
    for (Class<?> s : c.getInterfaces()) collect(s, seen);
    for (Field f : c.getDeclaredFields()) {
      if (!Modifier.isStatic(f.getModifiers()) || !BasicMetaPropertyId.class.isAssignableFrom(f.getType())) continue;
      try {
        BasicMetaPropertyId<?> id = (BasicMetaPropertyId<?>)f.get(null);
        if (seen.add(id)) fields.add(new BasicMetaField<>(id));
      }
      catch (IllegalAccessException ignored) {
      }
    }
  }

  public @NotNull Class<E> getElementClass() {
    return elementClass;
  }

  public @NotNull ObjectKind getKind() {
    for (Map.Entry<Class<?>, ObjectKind> k : KINDS.entrySet()) {
      if (k.getKey().isAssignableFrom(elementClass)) return k.getValue();
    }
    return ObjectKind.NONE;
  }

  /** The properties of this kind, its base kinds' first. */
  public @NotNull List<BasicMetaField<E>> getFields() {
    return Collections.unmodifiableList(fields);
  }

  /** The reference that the property [id] is ("sequenceRef" names the element that getSequence() returns); null when it is none. */
  public @Nullable BasicMetaReference<E, ? extends BasicElement> getReference(@NotNull BasicMetaId id) {
    String name = id.getName();
    if (!name.endsWith("Ref") || name.length() == 3) return null;
    String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1, name.length() - 3);
    for (Method m : elementClass.getMethods()) {
      if (m.getName().equals(getter) && m.getParameterCount() == 0 && BasicElement.class.isAssignableFrom(m.getReturnType())) {
        return new BasicMetaReference<>(id, of(m.getReturnType().asSubclass(BasicElement.class)), m);
      }
    }
    return null;
  }

  /** The property of this kind that [id] names (a getter of the kind reads it); null when the kind has none. */
  public <T> @Nullable BasicMetaProperty<E, T> getObjectProperty(@NotNull BasicMetaPropertyId<T> id) {
    return getPropertyType(id) != null ? new BasicMetaProperty<>(this, id) : null;
  }

  /** The type of the property [id] as its getter returns it; null when the kind has no getter for it. */
  public @Nullable Class<?> getPropertyType(@NotNull BasicMetaId id) {
    String bare = Character.toUpperCase(id.getName().charAt(0)) + id.getName().substring(1);
    for (Method m : elementClass.getMethods()) {
      if (m.getParameterCount() == 0 && (m.getName().equals("get" + bare) || m.getName().equals("is" + bare))) return m.getReturnType();
    }
    return null;
  }

  /** The kinds this kind holds in its families (a table's columns and indices). */
  public @NotNull List<BasicMetaObject<?>> getChildren() {
    List<BasicMetaObject<?>> result = new ArrayList<>();
    for (Method m : elementClass.getMethods()) {
      if (m.getParameterCount() != 0 || !Iterable.class.isAssignableFrom(m.getReturnType())) continue;
      if (!(m.getGenericReturnType() instanceof ParameterizedType p)) continue;
      Type arg = p.getActualTypeArguments()[0];
      if (arg instanceof WildcardType w) arg = w.getUpperBounds()[0];
      if (arg instanceof Class<?> c && BasicElement.class.isAssignableFrom(c) && !result.contains(of(c.asSubclass(BasicElement.class)))) {
        result.add(of(c.asSubclass(BasicElement.class)));
      }
    }
    return result;
  }

  public boolean kindOf(@NotNull Class<?> c) {
    return c.isAssignableFrom(elementClass);
  }

  @SuppressWarnings("unchecked")
  public <T extends BasicElement> @Nullable BasicMetaObject<T> tryCast(@NotNull Class<T> c) {
    return kindOf(c) ? (BasicMetaObject<T>)this : null;
  }

  @Override
  public String toString() {
    return elementClass.getSimpleName();
  }
}
