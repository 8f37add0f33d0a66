// Stand-in for the IDE's panel that shows a text while it has no children.
package com.intellij.ui.components;

import com.intellij.util.ui.StatusText;

import javax.swing.JPanel;
import java.awt.Graphics;

public class JBPanelWithEmptyText extends JPanel {
  private final StatusText emptyText = new StatusText();

  public StatusText getEmptyText() {
    return emptyText;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (getComponentCount() == 0) {
      int width = g.getFontMetrics().stringWidth(emptyText.getText());
      g.drawString(emptyText.getText(), Math.max(0, (getWidth() - width) / 2), getHeight() / 2);
    }
  }
}
