// Stand-in for the IDE's lazy iterable: a plain wrapper over an Iterable with the chained calls the callers make.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

public class JBIterable<E> implements Iterable<E> {
  private final Iterable<? extends E> source;

  protected JBIterable(Iterable<? extends E> source) {
    this.source = source;
  }

  public static <E> @NotNull JBIterable<E> empty() {
    return new JBIterable<>(Collections.emptyList());
  }

  public static <E> @NotNull JBIterable<E> from(Iterable<? extends E> it) {
    return it instanceof JBIterable ? (JBIterable<E>)it : new JBIterable<>(it == null ? Collections.emptyList() : it);
  }

  @SafeVarargs
  public static <E> @NotNull JBIterable<E> of(E... elements) {
    return new JBIterable<>(List.of(elements));
  }

  @Override
  public @NotNull Iterator<E> iterator() {
    return (Iterator<E>)source.iterator();
  }

  /**
   * Every operation here copies the source into a new list at once, while the IDE's JBIterable
   * applies filter, map, takeWhile and the like lazily, on iteration. So a source that changes
   * after the call is not seen, and an endless source never returns.
   */
  public <T> @NotNull JBIterable<T> filter(@NotNull Class<T> type) {
    List<T> result = new ArrayList<>();
    for (E e : this) if (type.isInstance(e)) result.add(type.cast(e));
    return new JBIterable<>(result);
  }

  public <T> @NotNull JBIterable<T> map(@NotNull Function<? super E, ? extends T> function) {
    List<T> result = new ArrayList<>();
    for (E e : this) result.add(function.apply(e));
    return new JBIterable<>(result);
  }

  public <K, V> @NotNull java.util.Map<K, V> toMap(@NotNull Function<? super E, K> keyFunction, @NotNull Function<? super E, V> valueFunction) {
    java.util.Map<K, V> result = new java.util.LinkedHashMap<>();
    for (E e : this) result.put(keyFunction.apply(e), valueFunction.apply(e));
    return result;
  }

  public @NotNull List<E> toList() {
    List<E> result = new ArrayList<>();
    for (E e : this) result.add(e);
    return result;
  }

  public @NotNull JBIterable<E> filter(@NotNull com.intellij.openapi.util.Condition<? super E> condition) {
    List<E> result = new ArrayList<>();
    for (E e : this) if (condition.value(e)) result.add(e);
    return new JBIterable<>(result);
  }

  public @NotNull JBIterable<E> sort(@NotNull java.util.Comparator<? super E> comparator) {
    List<E> result = toList();
    result.sort(comparator);
    return new JBIterable<>(result);
  }

  /** The elements less repeats. */
  public @NotNull JBIterable<E> unique() {
    return new JBIterable<>(new ArrayList<>(new java.util.LinkedHashSet<>(toList())));
  }

  public boolean isEmpty() {
    return !iterator().hasNext();
  }

  /** The first element, or null. */
  public E first() {
    Iterator<E> it = iterator();
    return it.hasNext() ? it.next() : null;
  }

  /** The only element, or null when there are none or several. */
  public E single() {
    Iterator<E> it = iterator();
    E e = it.hasNext() ? it.next() : null;
    return it.hasNext() ? null : e;
  }

  public E find(@NotNull com.intellij.openapi.util.Condition<? super E> condition) {
    for (E e : this) if (condition.value(e)) return e;
    return null;
  }

  public @NotNull JBIterable<E> collect() {
    return new JBIterable<>(toList());
  }

  public <T> @NotNull JBIterable<T> filterMap(@NotNull Function<? super E, ? extends @org.jetbrains.annotations.Nullable T> function) {
    List<T> result = new ArrayList<>();
    for (E e : this) {
      T t = function.apply(e);
      if (t != null) result.add(t);
    }
    return new JBIterable<>(result);
  }

  public @NotNull JBIterable<E> skip(int count) {
    List<E> result = toList();
    return new JBIterable<>(result.subList(Math.min(count, result.size()), result.size()));
  }

  public @NotNull JBIterable<E> takeWhile(@NotNull com.intellij.openapi.util.Condition<? super E> condition) {
    List<E> result = new ArrayList<>();
    for (E e : this) {
      if (!condition.value(e)) break;
      result.add(e);
    }
    return new JBIterable<>(result);
  }

  public <T> @NotNull JBIterable<T> flatten(@NotNull Function<? super E, ? extends Iterable<? extends T>> function) {
    List<T> result = new ArrayList<>();
    for (E e : this) for (T t : function.apply(e)) result.add(t);
    return new JBIterable<>(result);
  }

  public <T> @NotNull JBIterable<T> flatMap(@NotNull Function<? super E, ? extends Iterable<? extends T>> function) {
    return flatten(function);
  }

  public @NotNull JBIterable<E> append(@NotNull Iterable<? extends E> other) {
    List<E> result = toList();
    for (E e : other) result.add(e);
    return new JBIterable<>(result);
  }

  public @NotNull E[] toArray(@NotNull E[] array) {
    return toList().toArray(array);
  }
}
