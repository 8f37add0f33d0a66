// Stand-in for the IDE's label.
package com.intellij.ui.components;

import javax.swing.Icon;
import javax.swing.JLabel;

public class JBLabel extends JLabel {
  private boolean myCopyable;
  private boolean myAllowAutoWrapping;

  public JBLabel() {
  }

  public JBLabel(String text) {
    super(text);
  }

  public JBLabel(Icon icon) {
    super(icon);
  }

  public boolean isCopyable() {
    return myCopyable;
  }

  /**
   * Only kept as a flag; the IDE's label becomes selectable.
   */
  public void setCopyable(boolean copyable) {
    myCopyable = copyable;
  }

  public boolean getAllowAutoWrapping() {
    return myAllowAutoWrapping;
  }

  public void setAllowAutoWrapping(boolean allow) {
    myAllowAutoWrapping = allow;
  }
}
