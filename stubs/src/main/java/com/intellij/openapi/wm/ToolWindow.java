// Stand-in for the IDE's tool window.
package com.intellij.openapi.wm;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.util.ActionCallback;

import javax.swing.JComponent;
import java.util.List;

public interface ToolWindow {
  JComponent getComponent();

  ToolWindowAnchor getAnchor();

  boolean isVisible();

  boolean isDisposed();

  ActionCallback getReady(Object requestor);

  void setTitleActions(List<? extends AnAction> actions);
}
