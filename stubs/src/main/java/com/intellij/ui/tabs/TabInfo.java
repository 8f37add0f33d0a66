// Stand-in for the IDE's tab of a tabs component: a component, a text, hidden or enabled.
package com.intellij.ui.tabs;

import javax.swing.JComponent;

public class TabInfo {
  private final JComponent component;
  private String text = "";
  private boolean hidden;
  private boolean enabled = true;

  public TabInfo(JComponent component) {
    this.component = component;
  }

  public JComponent getComponent() {
    return component;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
