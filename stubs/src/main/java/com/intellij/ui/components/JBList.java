// Stand-in for the IDE's list component: a JList that may paint a busy sign.
package com.intellij.ui.components;

import javax.swing.JList;

public class JBList<E> extends JList<E> {
  private boolean paintBusy;

  public void setPaintBusy(boolean paintBusy) {
    this.paintBusy = paintBusy;
  }

  public boolean isPaintBusy() {
    return paintBusy;
  }
}
