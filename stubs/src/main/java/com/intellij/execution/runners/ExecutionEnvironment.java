// Stand-in for the IDE's environment of one run: the executor and runner chosen.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;

public class ExecutionEnvironment {
  public ExecutionEnvironment(Executor executor, ProgramRunner<?> runner) {
  }
}
