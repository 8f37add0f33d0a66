// Stand-in for the IDE's text console of a run: its message filters.
package com.intellij.execution.ui;

import com.intellij.execution.filters.Filter;

public interface ConsoleView extends ExecutionConsole {
  void addMessageFilter(Filter filter);
}
