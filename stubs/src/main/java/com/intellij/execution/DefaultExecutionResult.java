// Stand-in for the IDE's plain execution result.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.openapi.actionSystem.AnAction;

public class DefaultExecutionResult implements ExecutionResult {
  private final ExecutionConsole myConsole;
  private final ProcessHandler myHandler;

  public DefaultExecutionResult(ExecutionConsole console, ProcessHandler handler) {
    myConsole = console;
    myHandler = handler;
  }

  @Override
  public ExecutionConsole getExecutionConsole() {
    return myConsole;
  }

  @Override
  public ProcessHandler getProcessHandler() {
    return myHandler;
  }

  /** The host shows no run, so no restart actions. */
  public void setRestartActions(AnAction... actions) {
  }
}
