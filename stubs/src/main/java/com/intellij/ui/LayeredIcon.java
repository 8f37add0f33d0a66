// Stand-in for the IDE's icon drawn from layers.
package com.intellij.ui;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

public class LayeredIcon implements Icon {
  private final Icon[] myIcons;

  public LayeredIcon(Icon... icons) {
    myIcons = icons;
  }

  public static LayeredIcon create(Icon... icons) {
    return new LayeredIcon(icons);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // A null layer throws here, while the IDE's icon skips it.
    for (Icon icon : myIcons) icon.paintIcon(c, g, x, y);
  }

  @Override
  public int getIconWidth() {
    int width = 0;
    for (Icon icon : myIcons) width = Math.max(width, icon.getIconWidth());
    return width;
  }

  @Override
  public int getIconHeight() {
    int height = 0;
    for (Icon icon : myIcons) height = Math.max(height, icon.getIconHeight());
    return height;
  }
}
