// Stand-in for the IDE's hint helpers: error labels.
package com.intellij.codeInsight.hint;

import javax.swing.JComponent;
import javax.swing.JLabel;
import java.awt.Color;

public final class HintUtil {
  private static final Color ERROR_COLOR = new Color(0xFFDCDC);

  public static Color getErrorColor() {
    return ERROR_COLOR;
  }

  public static JComponent createErrorLabel(String text) {
    JLabel label = new JLabel(text);
    label.setOpaque(true);
    label.setBackground(ERROR_COLOR);
    return label;
  }
}
