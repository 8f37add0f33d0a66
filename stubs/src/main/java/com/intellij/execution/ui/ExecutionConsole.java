// Stand-in for the IDE's console of a run.
package com.intellij.execution.ui;

import javax.swing.JComponent;

public interface ExecutionConsole {
  JComponent getComponent();
}
