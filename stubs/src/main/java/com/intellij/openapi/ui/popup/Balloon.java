// Stand-in for the IDE's balloon popup: a Swing popup with the content at a point.
package com.intellij.openapi.ui.popup;

import com.intellij.ui.awt.RelativePoint;

import javax.swing.JComponent;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import java.awt.Point;

public class Balloon {
  public enum Position { below, above, atLeft, atRight }

  private final JComponent content;

  Balloon(JComponent content) {
    this.content = content;
  }

  public JComponent getContent() {
    return content;
  }

  public void show(RelativePoint target, Position position) {
    Point point = target.getScreenPoint();
    // Only above moves the popup; the other positions show it at the point itself.
    Popup popup = PopupFactory.getSharedInstance().getPopup(target.getComponent(), content, point.x,
                                                            position == Position.above ? point.y - content.getPreferredSize().height : point.y);
    popup.show();
  }
}
