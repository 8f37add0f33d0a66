// Stand-in for the IDE's action manager: the actions registered under <actions> in the plugin.xml files, by id.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.plugins.PluginHost;

import java.util.HashMap;
import java.util.Map;

public class ActionManager {
  private static final ActionManager INSTANCE = new ActionManager();
  private final Map<String, AnAction> myActions = new HashMap<>();

  public static ActionManager getInstance() {
    return INSTANCE;
  }

  public synchronized AnAction getAction(String id) {
    AnAction action = myActions.get(id);
    if (action == null) {
      for (PluginHost.Registration r : PluginHost.get().registrations("action")) {
        if (id.equals(r.attributes.get("id"))) action = (AnAction)PluginHost.get().create(r.className, null);
      }
      for (PluginHost.Registration r : PluginHost.get().registrations("group")) {
        if (id.equals(r.attributes.get("id"))) action = (AnAction)PluginHost.get().create(r.className, null);
      }
      if (action != null) myActions.put(id, action);
    }
    return action;
  }

  /** A row (or column) of buttons, one for each action of the group, showing the action's text. */
  public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
    javax.swing.JPanel panel = new javax.swing.JPanel();
    panel.setLayout(new javax.swing.BoxLayout(panel, horizontal ? javax.swing.BoxLayout.X_AXIS : javax.swing.BoxLayout.Y_AXIS));
    // Each button shows only text, and update is never called, unlike IntelliJ toolbars, which
    // show icons.
    for (AnAction action : group.getChildren((AnActionEvent)null)) {
      javax.swing.JButton button = new javax.swing.JButton() {
        @Override
        public String getText() {
          return action.getTemplateText();
        }
      };
      // The data context answers only the context-component key, with the button, unlike
      // IntelliJ's full context.
      button.addActionListener(e -> action.actionPerformed(
        new AnActionEvent(place, id -> PlatformCoreDataKeys.CONTEXT_COMPONENT.getName().equals(id) ? button : null)));
      panel.add(button);
    }
    return new ActionToolbar() {
      private javax.swing.JComponent target;

      @Override
      public javax.swing.JComponent getComponent() {
        return panel;
      }

      @Override
      public javax.swing.JComponent getTargetComponent() {
        return target;
      }

      @Override
      public void setTargetComponent(javax.swing.JComponent component) {
        target = component;
      }

      @Override
      public void setReservePlaceAutoPopupIcon(boolean reserve) {
      }
    };
  }
}
