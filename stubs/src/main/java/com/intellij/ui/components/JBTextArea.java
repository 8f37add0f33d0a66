// Stand-in for the IDE's TextArea: a Swing TextArea.
package com.intellij.ui.components;

import javax.swing.JTextArea;

public class JBTextArea extends JTextArea {
  public JBTextArea() {
  }

  public JBTextArea(String text) {
    super(text);
  }
}
