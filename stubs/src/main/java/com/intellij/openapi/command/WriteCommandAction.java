// Stand-in for the IDE's undoable write command: the stand-in host runs it in place.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.openapi.util.ThrowableComputable;

/**
 * Actions run at once, without the IDE's write lock, command or undo.
 */
public final class WriteCommandAction {
  public static void runWriteCommandAction(Project project, String commandName, String groupId, Runnable runnable, PsiFile... files) {
    runnable.run();
  }

  public static Builder writeCommandAction(Project project) {
    return new Builder();
  }

  public static final class Builder {
    public Builder withName(String name) {
      return this;
    }

    public <E extends Throwable> void run(com.intellij.util.ThrowableRunnable<E> action) throws E {
      action.run();
    }

    public <R, E extends Throwable> R compute(ThrowableComputable<R, E> action) throws E {
      return action.compute();
    }
  }
}
