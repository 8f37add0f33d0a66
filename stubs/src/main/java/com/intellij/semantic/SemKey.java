// Stand-in for the IDE's semantic element key, with its super keys.
package com.intellij.semantic;

import java.util.List;

public class SemKey<T extends SemElement> {
  private final String name;
  private final List<SemKey<?>> supers;

  private SemKey(String name, List<SemKey<?>> supers) {
    this.name = name;
    this.supers = supers;
  }

  @SafeVarargs
  public static <T extends SemElement> SemKey<T> createKey(String name, SemKey<? super T>... supers) {
    return new SemKey<>(name, List.of(supers));
  }

  @SafeVarargs
  public final <K extends T> SemKey<K> subKey(String name, SemKey<? super T>... otherSupers) {
    SemKey<?>[] all = new SemKey<?>[otherSupers.length + 1];
    all[0] = this;
    System.arraycopy(otherSupers, 0, all, 1, otherSupers.length);
    return new SemKey<>(name, List.of(all));
  }

  public boolean isKindOf(SemKey<?> key) {
    return key == this || supers.stream().anyMatch(s -> s.isKindOf(key));
  }

  @Override
  public String toString() {
    return name;
  }
}
