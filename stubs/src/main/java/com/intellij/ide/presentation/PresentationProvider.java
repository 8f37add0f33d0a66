// Stand-in for the IDE's presentation provider of a model object.
package com.intellij.ide.presentation;

import javax.swing.Icon;

public abstract class PresentationProvider<T> {
  public String getName(T t) {
    return null;
  }

  public Icon getIcon(T t) {
    return null;
  }

  public String getTypeName(T t) {
    return null;
  }
}
