// Stand-in for the IDE's scrolling utilities.
package com.intellij.util.ui;

import javax.swing.JComponent;
import java.awt.Rectangle;

public final class ScrollUtil {
  private ScrollUtil() {
  }

  public static void center(JComponent component, Rectangle r) {
    Rectangle visible = component.getVisibleRect();
    component.scrollRectToVisible(new Rectangle(r.x + r.width / 2 - visible.width / 2, r.y + r.height / 2 - visible.height / 2,
                                                visible.width, visible.height));
  }
}
