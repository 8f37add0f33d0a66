// Stand-in for the IDE's text shown by an empty component.
package com.intellij.util.ui;

public class StatusText {
  private String text = "";

  public String getText() {
    return text;
  }

  /**
   * Returns nothing here, while the IDE's setText returns the status text so calls can chain.
   */
  public void setText(String text) {
    this.text = text;
  }
}
