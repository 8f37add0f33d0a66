// Stand-in for the IDE's list cell renderer made of coloured fragments.
package com.intellij.ui;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;

public abstract class ColoredListCellRenderer<T> extends SimpleColoredComponent implements ListCellRenderer<T> {
  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    setText(null);
    setIcon(null);
    customizeCellRenderer(list, value, index, selected, hasFocus);
    return this;
  }

  public void append(String fragment, SimpleTextAttributes attributes) {
    // The attributes are ignored here; the IDE styles each fragment with them.
    append(fragment);
  }

  protected abstract void customizeCellRenderer(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus);
}
