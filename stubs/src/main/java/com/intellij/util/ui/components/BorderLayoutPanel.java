// Stand-in for the IDE's border-layout panel.
package com.intellij.util.ui.components;

import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Component;

public class BorderLayoutPanel extends JPanel {
  public BorderLayoutPanel() {
    super(new BorderLayout());
  }

  /**
   * Gaps stay unscaled here; the IDE scales them to the UI.
   */
  public BorderLayoutPanel(int hgap, int vgap) {
    super(new BorderLayout(hgap, vgap));
  }

  public BorderLayoutPanel addToCenter(Component component) {
    add(component, BorderLayout.CENTER);
    return this;
  }

  public BorderLayoutPanel addToRight(Component component) {
    add(component, BorderLayout.EAST);
    return this;
  }

  public BorderLayoutPanel addToLeft(Component component) {
    add(component, BorderLayout.WEST);
    return this;
  }

  public BorderLayoutPanel addToTop(Component component) {
    add(component, BorderLayout.NORTH);
    return this;
  }

  public BorderLayoutPanel addToBottom(Component component) {
    add(component, BorderLayout.SOUTH);
    return this;
  }
}
