// Stand-in for the JPA model's fully qualified class name.
package com.intellij.jpa.jpb.model.core.util;

public final class Fqn {
  private final String name;

  public Fqn(String name) {
    this.name = name;
  }

  public String getExternalFullName() {
    return name;
  }

  /** The qualified name, or the short name when {@code full} is false. */
  public String getName(boolean full) {
    return full ? name : name.substring(name.lastIndexOf('.') + 1);
  }

  @Override
  public String toString() {
    return name;
  }
}
