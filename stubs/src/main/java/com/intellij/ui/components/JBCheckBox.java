// Stand-in for the IDE's CheckBox: a Swing CheckBox.
package com.intellij.ui.components;

import javax.swing.JCheckBox;

public class JBCheckBox extends JCheckBox {
  public JBCheckBox() {
  }

  public JBCheckBox(String text) {
    super(text);
  }
}
