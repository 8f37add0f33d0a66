// Stand-in for the IDE's kinds of process output.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public final class ProcessOutputTypes {
  public static final Key<Object> SYSTEM = Key.create("system");
  public static final Key<Object> STDERR = Key.create("stderr");

  private ProcessOutputTypes() {
  }
}
