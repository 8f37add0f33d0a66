// Stand-in for the IDE's handler of a running process: the host shows no run, so start, output and end go nowhere.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public abstract class ProcessHandler {
  /**
   * Does nothing here; the IDE notifies process listeners.
   */
  public void startNotify() {
  }

  public void notifyTextAvailable(String text, Key<?> outputType) {
  }

  protected void notifyProcessTerminated(int exitCode) {
  }

  protected abstract void destroyProcessImpl();

  protected abstract void detachProcessImpl();

  public abstract boolean detachIsDefault();

  public abstract java.io.OutputStream getProcessInput();
}
