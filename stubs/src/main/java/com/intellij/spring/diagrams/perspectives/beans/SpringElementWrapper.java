// Stand-in for the Spring diagram's wrapper of a diagram element (a bean, an endpoint).
package com.intellij.spring.diagrams.perspectives.beans;

import javax.swing.Icon;

public class SpringElementWrapper<T> {
  private final T wrapped;
  private final String name;
  private final Icon icon;

  public SpringElementWrapper(T wrapped, String name, Icon icon) {
    this.wrapped = wrapped;
    this.name = name;
    this.icon = icon;
  }

  public T getWrapped() {
    return wrapped;
  }

  public String getName() {
    return name;
  }

  public Icon getIcon() {
    return icon;
  }
}
