// Stand-in for the IDE's properties of a test console: the configuration, framework name and executor.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.LocatableConfigurationBase;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.actionSystem.AnAction;

public class SMTRunnerConsoleProperties {
  private final LocatableConfigurationBase<?> myConfiguration;
  private final String myTestFrameworkName;
  private final Executor myExecutor;

  public SMTRunnerConsoleProperties(LocatableConfigurationBase<?> configuration, String testFrameworkName, Executor executor) {
    myConfiguration = configuration;
    myTestFrameworkName = testFrameworkName;
    myExecutor = executor;
  }

  public AnAction createRerunFailedTestsAction(ConsoleView consoleView) {
    return null;
  }
}
