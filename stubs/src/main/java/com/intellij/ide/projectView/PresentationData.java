// Stand-in for the IDE's presentation of a tree node: text, icon and location.
package com.intellij.ide.projectView;

import javax.swing.Icon;

public class PresentationData {
  private String myPresentableText;
  private String myLocationString;
  private Icon myIcon;

  public String getPresentableText() {
    return myPresentableText;
  }

  public void setPresentableText(String text) {
    myPresentableText = text;
  }

  public String getLocationString() {
    return myLocationString;
  }

  public void setLocationString(String location) {
    myLocationString = location;
  }

  public Icon getIcon(boolean open) {
    return myIcon;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  /** Adds a coloured fragment to the node's text. */
  public void addText(String text, com.intellij.ui.SimpleTextAttributes attributes) {
  }
}
