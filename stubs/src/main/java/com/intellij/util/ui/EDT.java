// Stand-in for the IDE's event dispatch thread check.
package com.intellij.util.ui;

import javax.swing.SwingUtilities;

public final class EDT {
  public static boolean isCurrentThreadEdt() {
    return SwingUtilities.isEventDispatchThread();
  }
}
