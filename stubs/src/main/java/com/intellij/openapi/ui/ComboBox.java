// Stand-in for the IDE's combo box: a Swing combo box.
package com.intellij.openapi.ui;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ComboBox<E> extends JComboBox<E> {
  public ComboBox() {
  }

  public ComboBox(ComboBoxModel<E> model) {
    super(model);
  }

  /**
   * Does nothing in this stub; the IDE switches the popup kind.
   */
  public void setSwingPopup(boolean swingPopup) {
  }
}
