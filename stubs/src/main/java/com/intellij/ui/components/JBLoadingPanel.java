// Stand-in for the IDE's panel showing a loading state until its content is ready.
package com.intellij.ui.components;

import com.intellij.openapi.Disposable;

import javax.swing.JPanel;
import java.awt.LayoutManager;

public class JBLoadingPanel extends JPanel {
  private boolean myLoading;

  public JBLoadingPanel(LayoutManager layout, Disposable parent) {
    super(layout);
  }

  public void startLoading() {
    // Only sets a flag in this stub; the IDE's panel also shows a loading indicator over its
    // content.
    myLoading = true;
  }

  public void stopLoading() {
    myLoading = false;
  }

  public boolean isLoading() {
    return myLoading;
  }
}
