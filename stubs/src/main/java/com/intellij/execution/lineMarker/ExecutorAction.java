// Stand-in for the IDE's run/debug actions of a gutter run icon: the stand-in host has no executors to offer.
package com.intellij.execution.lineMarker;

import com.intellij.openapi.actionSystem.AnAction;

public final class ExecutorAction {
  /**
   * Always empty here, unlike the IDE.
   */
  public static AnAction[] getActions() {
    return new AnAction[0];
  }
}
