// Stand-in for the IDE's plain group of actions (also created for <group> elements of plugin.xml).
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> children = new ArrayList<>();

  public DefaultActionGroup() {
  }

  public DefaultActionGroup(List<? extends AnAction> actions) {
    children.addAll(actions);
  }

  public final void add(AnAction action) {
    children.add(action);
  }

  public AnAction[] getChildren(ActionManager actionManager) {
    return children.toArray(new AnAction[0]);
  }

  @Override
  public AnAction[] getChildren(AnActionEvent e) {
    return children.toArray(new AnAction[0]);
  }
}
