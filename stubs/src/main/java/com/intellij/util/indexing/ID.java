// Stand-in for the IDE's file-based index id: a named key of an index.
package com.intellij.util.indexing;

public final class ID<K, V> {
  private final String name;

  private ID(String name) { this.name = name; }

  public static <K, V> ID<K, V> create(String name) { return new ID<>(name); }

  public String getName() { return name; }

  @Override
  public String toString() { return name; }
}
