// Stand-in for the IDE's tool window content: the host shows no tool window, so there is nothing to focus.
package com.intellij.ui.content;

import javax.swing.JComponent;

public class Content {
  public void setPreferredFocusableComponent(JComponent component) {
  }
}
