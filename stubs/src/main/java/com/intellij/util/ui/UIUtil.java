// Stand-in for the IDE's UI utilities: colours from the Swing look and feel.
package com.intellij.util.ui;

import javax.swing.UIManager;
import java.awt.Color;

public final class UIUtil {
  private UIUtil() {
  }

  public static Color getTreeSelectionBackground(boolean focused) {
    Color c = UIManager.getColor("Tree.selectionBackground");
    return c == null ? new Color(0x2675BF) : focused ? c : c.darker();
  }

  public static Color getTreeSelectionForeground() {
    Color c = UIManager.getColor("Tree.selectionForeground");
    return c == null ? Color.WHITE : c;
  }

  /**
   * A fixed gray here; the IDE takes this colour from the theme.
   */
  public static Color getContextHelpForeground() {
    return Color.GRAY;
  }
}
