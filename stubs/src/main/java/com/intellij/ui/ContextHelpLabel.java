// Stand-in for the IDE's help label: a question-mark label showing the description as its tool tip.
package com.intellij.ui;

import com.intellij.ui.components.JBLabel;

public class ContextHelpLabel extends JBLabel {
  private ContextHelpLabel(String description) {
    super("?");
    setToolTipText(description);
  }

  public static ContextHelpLabel create(String description) {
    return new ContextHelpLabel(description);
  }
}
