// Stand-in for a tool window of the IDE's frame: a panel on the left, shown, its title actions kept.
package com.intellij.openapi.wm;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.util.ActionCallback;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.util.List;

/**
 * Its anchor, visibility and readiness are fixed here, where the IDE's tool window can be moved,
 * hidden or disposed.
 */
public class HostToolWindow implements ToolWindow {
  private final String id;
  private final JPanel component = new JPanel(new BorderLayout());
  private List<? extends AnAction> titleActions = List.of();

  public HostToolWindow(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  @Override
  public JComponent getComponent() {
    return component;
  }

  @Override
  public ToolWindowAnchor getAnchor() {
    return ToolWindowAnchor.LEFT;
  }

  @Override
  public boolean isVisible() {
    return true;
  }

  @Override
  public boolean isDisposed() {
    return false;
  }

  @Override
  public ActionCallback getReady(Object requestor) {
    return new ActionCallback().setDone();
  }

  @Override
  public void setTitleActions(List<? extends AnAction> actions) {
    titleActions = actions;
  }

  public List<? extends AnAction> getTitleActions() {
    return titleActions;
  }
}
