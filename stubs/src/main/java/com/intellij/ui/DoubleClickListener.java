// Stand-in for the IDE's double-click listener.
package com.intellij.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public abstract class DoubleClickListener extends MouseAdapter {
  protected abstract boolean onDoubleClick(MouseEvent event);

  public void installOn(Component c) {
    c.addMouseListener(this);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // Unlike the IDE's listener, any button counts.
    if (e.getClickCount() == 2) onDoubleClick(e);
  }
}
