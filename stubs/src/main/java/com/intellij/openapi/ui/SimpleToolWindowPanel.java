// Stand-in for the IDE's tool window panel: a content component (and toolbar place).
package com.intellij.openapi.ui;

import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.UiDataProvider;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class SimpleToolWindowPanel extends JPanel implements UiDataProvider {
  private final boolean vertical;
  private JComponent content;

  /**
   * The borderless flag is ignored here, while the IDE uses it to choose the panel's border.
   */
  public SimpleToolWindowPanel(boolean vertical, boolean borderless) {
    super(new BorderLayout());
    this.vertical = vertical;
  }

  public boolean isVertical() {
    return vertical;
  }

  public JComponent getContent() {
    return content;
  }

  public void setContent(JComponent content) {
    if (this.content != null) remove(this.content);
    this.content = content;
    add(content, BorderLayout.CENTER);
    revalidate();
  }

  @Override
  public void uiDataSnapshot(DataSink sink) {
  }
}
