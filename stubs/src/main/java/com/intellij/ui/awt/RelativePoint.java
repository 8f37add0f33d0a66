// Stand-in for the IDE's point relative to a component.
package com.intellij.ui.awt;

import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class RelativePoint {
  private final Component component;
  private final Point point;

  public RelativePoint(MouseEvent event) {
    this.component = event.getComponent();
    this.point = event.getPoint();
  }

  public Component getComponent() {
    return component;
  }

  public Point getScreenPoint() {
    Point result = new Point(point);
    if (component != null && component.isShowing()) SwingUtilities.convertPointToScreen(result, component);
    return result;
  }
}
