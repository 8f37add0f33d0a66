/*
 * A fixed snapshot of the elements of one meta kind found under a host element. The list is copied
 * when it is built, so later changes to the caller's list do not show through. Iteration walks
 * that copy in the order given.
 */
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.meta.BasicMetaObject;
import org.jetbrains.annotations.NotNull;

import java.util.Iterator;
import java.util.List;

/** The elements of the kind [getMetaObject] under the element [getHost]. */
public final class HostFamily implements Family<BasicElement> {
  private final BasicElement host;
  private final BasicMetaObject<?> metaObject;
  private final List<BasicElement> elements;

  public HostFamily(@NotNull BasicElement host, @NotNull BasicMetaObject<?> metaObject, @NotNull List<BasicElement> elements) {
    this.host = host;
    this.metaObject = metaObject;
    // List.copyOf throws NullPointerException if the list or any element is null.
    this.elements = List.copyOf(elements);
  }

  public @NotNull BasicElement getHost() {
    return host;
  }

  public @NotNull BasicMetaObject<?> getMetaObject() {
    return metaObject;
  }

  @Override
  public @NotNull Iterator<BasicElement> iterator() {
    // The copy is unmodifiable, so remove on this iterator throws UnsupportedOperationException.
    return elements.iterator();
  }
}
