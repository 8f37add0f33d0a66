// Stand-in for the IDE's splitter of two components (vertical orientation puts them one above the other).
package com.intellij.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import java.awt.BorderLayout;

public class JBSplitter extends JPanel {
  private final JSplitPane pane;

  public JBSplitter(boolean vertical, float proportion) {
    super(new BorderLayout());
    pane = new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
    // The proportion is used as a resize weight, not as the IDE's divider position.
    pane.setResizeWeight(proportion);
    add(pane, BorderLayout.CENTER);
  }

  public JBSplitter(float proportion) {
    this(false, proportion);
  }

  public JComponent getFirstComponent() {
    return (JComponent)pane.getLeftComponent();
  }

  public void setFirstComponent(JComponent component) {
    pane.setLeftComponent(component);
  }

  public JComponent getSecondComponent() {
    return (JComponent)pane.getRightComponent();
  }

  public void setSecondComponent(JComponent component) {
    pane.setRightComponent(component);
  }

  public float getProportion() {
    return (float)pane.getResizeWeight();
  }

  public void setProportion(float proportion) {
    pane.setResizeWeight(proportion);
  }

  public boolean getOrientation() {
    return pane.getOrientation() == JSplitPane.VERTICAL_SPLIT;
  }

  public void setOrientation(boolean vertical) {
    pane.setOrientation(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
  }

  /**
   * Empty; the IDE saves and restores the proportion under this key.
   */
  public void setAndLoadSplitterProportionKey(String key) {
  }
}
