// Stand-in for the IDE's tool window content: a component with a name.
package com.intellij.ui.content;

import javax.swing.JComponent;

public class Content {
  private final JComponent myComponent;
  private final String myDisplayName;
  private JComponent myPreferredFocusableComponent;

  public Content(JComponent component, String displayName) {
    myComponent = component;
    myDisplayName = displayName;
  }

  public JComponent getComponent() {
    return myComponent;
  }

  public String getDisplayName() {
    return myDisplayName;
  }

  public JComponent getPreferredFocusableComponent() {
    return myPreferredFocusableComponent;
  }

  public void setPreferredFocusableComponent(JComponent component) {
    myPreferredFocusableComponent = component;
  }
}
