// Stand-in for the IDE's collection utilities.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.Collections;
import com.intellij.openapi.util.Condition;

public final class ContainerUtil {
  private ContainerUtil() {
  }

  public static <T> boolean startsWith(List<? extends T> list, List<? extends T> prefix) {
    return list.size() >= prefix.size() && list.subList(0, prefix.size()).equals(prefix);
  }

  @SafeVarargs
  public static <T> List<T> append(List<? extends T> list, T... values) {
    List<T> result = new ArrayList<>(list);
    result.addAll(Arrays.asList(values));
    return result;
  }

  public static <T, V> List<V> map(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(collection.size());
    for (T t : collection) result.add(mapping.apply(t));
    return result;
  }

  @SafeVarargs
  public static <T, C extends Collection<? super T>> C addAll(C collection, T... elements) {
    collection.addAll(Arrays.asList(elements));
    return collection;
  }

  public static <T, V> List<V> mapNotNull(T[] array, Function<? super T, ? extends V> mapping) {
    return mapNotNull(Arrays.asList(array), mapping);
  }

  public static <T, V> List<V> mapNotNull(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>();
    for (T t : collection) {
      V v = mapping.apply(t);
      if (v != null) result.add(v);
    }
    return result;
  }

  public static <T> void addIfNotNull(Collection<? super T> result, T element) {
    if (element != null) result.add(element);
  }

  public static <T> List<T> filter(Collection<? extends T> collection, Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T t : collection) if (condition.value(t)) result.add(t);
    return result;
  }

  public static <T> List<T> filter(T[] array, Condition<? super T> condition) {
    return filter(Arrays.asList(array), condition);
  }

  public static <T> boolean exists(Iterable<? extends T> iterable, Condition<? super T> condition) {
    for (T t : iterable) if (condition.value(t)) return true;
    return false;
  }

  public static <T> boolean isEmpty(Collection<T> collection) {
    return collection == null || collection.isEmpty();
  }

  @SafeVarargs
  public static <T> List<T> concat(List<? extends T>... lists) {
    List<T> result = new ArrayList<>();
    for (List<? extends T> list : lists) result.addAll(list);
    return Collections.unmodifiableList(result);
  }

  public static <T> T getOnlyItem(Collection<? extends T> collection) {
    return collection.size() == 1 ? collection.iterator().next() : null;
  }

  public static <T> T getFirstItem(java.util.List<? extends T> items) {
    return items == null || items.isEmpty() ? null : items.get(0);
  }

  public static <T> boolean exists(T[] array, Condition<? super T> condition) {
    return exists(Arrays.asList(array), condition);
  }

  public static <T> T find(Iterable<? extends T> iterable, Condition<? super T> condition) {
    for (T t : iterable) if (condition.value(t)) return t;
    return null;
  }

  /** A concurrent map whose values the memory manager may drop; here they are held strongly. */
  public static <K, V> java.util.concurrent.ConcurrentMap<K, V> createConcurrentSoftValueMap() {
    return new java.util.concurrent.ConcurrentHashMap<>();
  }
}
