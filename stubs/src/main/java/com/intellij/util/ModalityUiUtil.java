// Stand-in for the IDE's UI thread helpers: runs on the event dispatch thread, at once when already there.
package com.intellij.util;

import com.intellij.openapi.application.ModalityState;

import javax.swing.SwingUtilities;

public final class ModalityUiUtil {
  public static void invokeLaterIfNeeded(ModalityState modalityState, Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) runnable.run();
    else SwingUtilities.invokeLater(runnable);
  }
}
