// Stand-in for the IDE's layout stacking components top to bottom at full width.
package com.intellij.ui.components.panels;

import java.awt.*;

public class VerticalLayout implements LayoutManager {
  private final int gap;

  public VerticalLayout(int gap) {
    this.gap = gap;
  }

  /**
   * Constraints are ignored, so all components stack from the top; the IDE's layout puts TOP,
   * CENTER and BOTTOM groups apart.
   */
  @Override
  public void addLayoutComponent(String name, Component comp) {
  }

  @Override
  public void removeLayoutComponent(Component comp) {
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    int width = 0, height = 0;
    for (Component c : parent.getComponents()) {
      if (!c.isVisible()) continue;
      Dimension size = c.getPreferredSize();
      width = Math.max(width, size.width);
      height += size.height + (height > 0 ? gap : 0);
    }
    Insets insets = parent.getInsets();
    return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  @Override
  public void layoutContainer(Container parent) {
    Insets insets = parent.getInsets();
    int y = insets.top, width = parent.getWidth() - insets.left - insets.right;
    for (Component c : parent.getComponents()) {
      if (!c.isVisible()) continue;
      int height = c.getPreferredSize().height;
      c.setBounds(insets.left, y, width, height);
      y += height + gap;
    }
  }
}
