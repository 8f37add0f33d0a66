// Stand-in for the IDE's focus manager: focus requests go straight to Swing.
package com.intellij.openapi.wm;

import java.awt.Component;

public class IdeFocusManager {
  private static final IdeFocusManager GLOBAL = new IdeFocusManager();

  public static IdeFocusManager getGlobalInstance() {
    return GLOBAL;
  }

  public void doWhenFocusSettlesDown(Runnable runnable) {
    runnable.run();
  }

  public void requestFocus(Component component, boolean forced) {
    component.requestFocusInWindow();
  }
}
