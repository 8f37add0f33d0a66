// Stand-in for the IDE's theme-aware colours.
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
  public JBColor(Color regular, Color dark) {
    // The dark colour is ignored.
    super(regular.getRGB(), true);
  }

  public static Color foreground() {
    return Color.BLACK;
  }

  public static Color border() {
    return Color.GRAY;
  }
}
