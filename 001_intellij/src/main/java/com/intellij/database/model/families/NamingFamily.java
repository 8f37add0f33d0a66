package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** Children of one kind of an element, found by name. */
public class NamingFamily<E extends BasicElement> extends JBIterable<E> {
  public NamingFamily(List<E> items) {
    super(items);
  }

  /** The child with the object id the model gave it (property "objectId"). */
  public @Nullable E getByObjectId(long id) {
    for (E e : this) {
      Object v = com.intellij.database.model.basic.BasicModelFactory.properties(e).get("objectId");
      if (v instanceof Number && ((Number)v).longValue() == id) return e;
    }
    return null;
  }

  public int getSize() {
    return toList().size();
  }

  public @Nullable E get(String name) {
    for (E e : this) if (name.equals(e.getName())) return e;
    return null;
  }
}
