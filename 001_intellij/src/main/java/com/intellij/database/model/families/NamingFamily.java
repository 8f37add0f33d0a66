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

  public @Nullable E get(String name) {
    for (E e : this) if (name.equals(e.getName())) return e;
    return null;
  }
}
