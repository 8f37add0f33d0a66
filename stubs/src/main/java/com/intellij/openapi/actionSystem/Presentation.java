// Stand-in for the IDE's presentation of an action: text and state.
package com.intellij.openapi.actionSystem;

public class Presentation {
  private String text;
  private boolean enabled = true;
  private boolean visible = true;

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setEnabledAndVisible(boolean enabled) {
    this.enabled = enabled;
    this.visible = enabled;
  }
}
