// Stand-in for the IDE's documentation browser component.
package com.intellij.lang.documentation.ide.ui;

import javax.swing.JComponent;

public interface DocumentationComponent {
  JComponent getComponent();

  void resetBrowser();
}
