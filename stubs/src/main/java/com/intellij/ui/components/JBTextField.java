// Stand-in for the IDE's TextField: a Swing TextField.
package com.intellij.ui.components;

import javax.swing.JTextField;

public class JBTextField extends JTextField {
  public JBTextField() {
  }

  public JBTextField(String text) {
    super(text);
  }
}
