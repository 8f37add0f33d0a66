// Stand-in for the IDE's exception of a process that cannot be started.
package com.intellij.execution;

public class ExecutionException extends Exception {
  public ExecutionException(String message) { super(message); }

  public ExecutionException(String message, Throwable cause) { super(message, cause); }
}
