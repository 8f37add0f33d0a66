// Stand-in for the IDE's macro manager: expands the project macros that the stand-in data context holds.
package com.intellij.ide.macro;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;

public final class MacroManager {
  private static final MacroManager INSTANCE = new MacroManager();

  public static MacroManager getInstance() { return INSTANCE; }

  /** Replaces $ProjectFileDir$ by the project's base path; other macros are left as they are. */
  public String expandSilentMacros(String str, boolean firstQueueExpand, DataContext dataContext) throws Macro.ExecutionCancelledException {
    if (str == null) return null;
    Project project = dataContext == null ? null : (Project)dataContext.getData(CommonDataKeys.PROJECT.getName());
    String base = project == null ? null : project.getBasePath();
    return base == null ? str : str.replace("$ProjectFileDir$", base);
  }
}
