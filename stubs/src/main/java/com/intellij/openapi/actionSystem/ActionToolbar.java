// Stand-in for the IDE's toolbar of actions.
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;

public interface ActionToolbar {
  JComponent getComponent();

  JComponent getTargetComponent();

  void setTargetComponent(JComponent component);

  void setReservePlaceAutoPopupIcon(boolean reserve);
}
