// Stand-in for the IDE's console of a run.
package com.intellij.execution.ui;

public interface ExecutionConsole {
}
