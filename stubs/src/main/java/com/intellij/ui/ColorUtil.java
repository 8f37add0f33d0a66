// Stand-in for the IDE's colour utilities.
package com.intellij.ui;

import java.awt.Color;

public final class ColorUtil {
  private ColorUtil() {
  }

  public static Color toAlpha(Color color, int alpha) {
    return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(255, alpha)));
  }
}
