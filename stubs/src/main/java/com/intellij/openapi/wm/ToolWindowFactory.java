// Stand-in for the IDE's factory of a tool window's content (extension com.intellij.toolWindow).
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public interface ToolWindowFactory {
  void createToolWindowContent(Project project, ToolWindow toolWindow);
}
