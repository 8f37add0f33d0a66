// Stand-in for the IDE's remote object base: whether remote servers run inside the IDE process.
package com.intellij.execution.rmi;

public abstract class RemoteObject {
  public static final boolean IN_PROCESS = Boolean.getBoolean("idea.rmi.server.in.process");
}
