// Stand-in for the IDE's properties of a test console: its rerun action.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.LocatableConfigurationBase;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.actionSystem.AnAction;

public class SMTRunnerConsoleProperties {
  public SMTRunnerConsoleProperties(LocatableConfigurationBase<?> configuration, String testFrameworkName, Executor executor) {
  }

  public AnAction createRerunFailedTestsAction(ConsoleView consoleView) {
    return null;
  }
}
