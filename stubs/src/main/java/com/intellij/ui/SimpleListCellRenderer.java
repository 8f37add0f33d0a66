// Stand-in for the IDE's list cell renderer: a label that a customizer fills for each value.
package com.intellij.ui;

import com.intellij.ui.components.JBLabel;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;

public abstract class SimpleListCellRenderer<T> extends JBLabel implements ListCellRenderer<T> {
  @FunctionalInterface
  public interface Customizer<T> {
    void customize(JBLabel label, T value, int index);
  }

  public static <T> SimpleListCellRenderer<T> create(Customizer<? super T> customizer) {
    return new SimpleListCellRenderer<>() {
      @Override
      public void customize(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
        customizer.customize(this, value, index);
      }
    };
  }

  public abstract void customize(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus);

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    // Selection and focus colours are not applied here, unlike the IDE's renderer.
    setIcon(null);
    setText(null);
    customize(list, value, index, selected, hasFocus);
    return this;
  }
}
