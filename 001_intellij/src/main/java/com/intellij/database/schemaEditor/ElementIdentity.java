/*
 * Names an element of an edited model by value: its meta object, its name, and its parent's
 * identity, recursively up to a root whose parent is null. The same path built against different
 * owners yields equal identities, so models can look up their element in whichever owner they are
 * given. The typed casts check the meta object and return this same instance or null.
 */
package com.intellij.database.schemaEditor;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.meta.BasicMetaObject;

import java.util.Objects;

/** Who an element of an edited model is: its kind and name under its parent's identity. */
public final class ElementIdentity<E extends BasicElement> {
  private final BasicMetaObject<E> metaObject;
  private final String name;
  private final ElementIdentity<?> parent;

  public ElementIdentity(BasicMetaObject<E> metaObject, String name, ElementIdentity<?> parent) {
    this.metaObject = metaObject;
    this.name = name;
    this.parent = parent;
  }

  public ElementIdentity(BasicMetaObject<E> metaObject, String name) {
    this(metaObject, name, null);
  }

  public BasicMetaObject<E> getMetaObject() { return metaObject; }

  public String getName() { return name; }

  public ElementIdentity<?> getParent() { return parent; }

  public ObjectKind getKind() { return metaObject.getKind(); }

  @SuppressWarnings("unchecked")
  public <T extends BasicElement> ElementIdentity<T> tryCast(Class<T> c) {
    // Succeeds when the meta object's kind belongs to class `c`; no new identity is made.
    return metaObject.kindOf(c) ? (ElementIdentity<T>)this : null;
  }

  public static <T extends BasicElement> ElementIdentity<T> tryCast(ElementIdentity<?> id, Class<T> c) {
    return id == null ? null : id.tryCast(c);
  }

  @SuppressWarnings("unchecked")
  public static <T extends BasicElement> ElementIdentity<T> tryCast(ElementIdentity<?> id, BasicMetaObject<T> meta) {
    // Stricter than the class form: the meta object must be equal, not merely of a matching class.
    return id != null && id.metaObject.equals(meta) ? (ElementIdentity<T>)id : null;
  }

  @Override
  public boolean equals(Object o) {
    // Compares the whole parent chain, so identities built separately for the same path are equal.
    // `name` is dereferenced here, so this expects a non-null name.
    return o instanceof ElementIdentity<?> other && metaObject.equals(other.metaObject) && name.equals(other.name)
           && Objects.equals(parent, other.parent);
  }

  @Override
  public int hashCode() { return Objects.hash(metaObject, name, parent); }

  @Override
  public String toString() { return "ElementIdentity(" + getKind() + ", " + name + ", " + parent + ")"; }
}
