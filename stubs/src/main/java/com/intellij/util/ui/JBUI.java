// Stand-in for the IDE's UI helpers: borders (scale factor 1).
package com.intellij.util.ui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import java.awt.Color;

public final class JBUI {
  public static final class Borders {
    public static Border empty(int offsets) {
      return BorderFactory.createEmptyBorder(offsets, offsets, offsets, offsets);
    }

    public static Border empty(int topAndBottom, int leftAndRight) {
      return empty(topAndBottom, leftAndRight, topAndBottom, leftAndRight);
    }

    public static Border empty(int top, int left, int bottom, int right) {
      return BorderFactory.createEmptyBorder(top, left, bottom, right);
    }

    public static Border customLine(Color color, int top, int left, int bottom, int right) {
      return BorderFactory.createMatteBorder(top, left, bottom, right, color);
    }
  }

  public static java.awt.Dimension size(int width, int height) {
    return new java.awt.Dimension(scale(width), scale(height));
  }

  public static int scale(int value) {
    return value;
  }

  public static final class Fonts {
    public static JBFont label(float size) {
      // The size is used unscaled here, while the IDE scales it.
      return JBFont.create(javax.swing.UIManager.getFont("Label.font").deriveFont(size));
    }
  }
}
