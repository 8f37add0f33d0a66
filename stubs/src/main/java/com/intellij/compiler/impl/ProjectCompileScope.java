// Stand-in for the IDE's compile scope of a whole project.
package com.intellij.compiler.impl;

import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

public class ProjectCompileScope extends UserDataHolderBase implements CompileScope {
  private final Project myProject;

  public ProjectCompileScope(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }
}
