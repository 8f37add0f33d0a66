// Stand-in for the IDE's test console set-up: the host shows no test console, so its filters have nothing to filter.
package com.intellij.execution.testframework.sm;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.ui.ConsoleView;

public final class SMTestRunnerConnectionUtil {
  private SMTestRunnerConnectionUtil() {
  }

  public static ConsoleView createAndAttachConsole(String testFrameworkName, ProcessHandler handler, SMTRunnerConsoleProperties properties) {
    return filter -> {
    };
  }
}
