// Stand-in for the IDE's path macro ($ProjectFileDir$ and the like).
package com.intellij.ide.macro;

import com.intellij.openapi.actionSystem.DataContext;

public abstract class Macro {
  public abstract String getName();

  public abstract String expand(DataContext dataContext) throws ExecutionCancelledException;

  public static class ExecutionCancelledException extends Exception {
  }
}
