// Stand-in for the IDE's context in which artifact elements are resolved (the project).
package com.intellij.packaging.impl.artifacts;

import com.intellij.openapi.project.Project;

public class DefaultPackagingElementResolvingContext {
  private final Project myProject;

  public DefaultPackagingElementResolvingContext(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }
}
