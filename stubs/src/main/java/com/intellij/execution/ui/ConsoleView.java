// Stand-in for the IDE's text console of a run: shows text, through its message filters.
package com.intellij.execution.ui;

import com.intellij.execution.filters.Filter;

public interface ConsoleView extends ExecutionConsole {
  void print(String text);

  void addMessageFilter(Filter filter);
}
