// Stand-in for the IDE's handler of a running process: start, output text and end, told to its listeners.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProcessHandler {
  /** Told the process's output and its end. */
  public interface ProcessListener {
    default void onTextAvailable(String text, Key<?> outputType) {
    }

    default void processTerminated(int exitCode) {
    }
  }

  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();

  public void addProcessListener(ProcessListener listener) {
    myListeners.add(listener);
  }

  /** The host shows a run as started here; nothing to do in this stand-in. */
  public void startNotify() {
  }

  public void notifyTextAvailable(String text, Key<?> outputType) {
    for (ProcessListener l : myListeners) l.onTextAvailable(text, outputType);
  }

  protected void notifyProcessTerminated(int exitCode) {
    for (ProcessListener l : myListeners) l.processTerminated(exitCode);
  }

  protected abstract void destroyProcessImpl();

  protected abstract void detachProcessImpl();

  public abstract boolean detachIsDefault();

  public abstract java.io.OutputStream getProcessInput();
}
