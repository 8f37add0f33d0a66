// Stand-in for the IDE's list scrolling helpers.
package com.intellij.ui;

import javax.swing.JComponent;
import javax.swing.JList;

public final class ScrollingUtil {
  /**
   * Empty here; the IDE binds list navigation keys.
   */
  public static void installActions(JList<?> list, JComponent focusParent, boolean cycleScrolling) {
  }

  public static void ensureSelectionExists(JList<?> list) {
    if (list.getSelectedIndex() < 0 && list.getModel().getSize() > 0) list.setSelectedIndex(0);
  }
}
