// Stand-in for the IDE's label made of coloured fragments, with an icon.
package com.intellij.ui;

import javax.swing.Icon;
import javax.swing.JLabel;

public class SimpleColoredComponent extends JLabel {
  public void append(String fragment) {
    setText(getText() == null ? fragment : getText() + fragment);
  }
}
