// Stand-in for the IDE's context-menu installer.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.ActionGroup;

import javax.swing.JComponent;

public abstract class PopupHandler {
  public static void installPopupMenu(JComponent component, ActionGroup group, String place) {
  }
}
