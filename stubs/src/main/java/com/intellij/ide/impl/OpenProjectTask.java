// Stand-in for the IDE's options of opening a project.
package com.intellij.ide.impl;

import com.intellij.openapi.project.Project;

public final class OpenProjectTask {
  public Project project;
  public String projectName;
  public Project projectToClose;

  public static OpenProjectTask build() {
    return new OpenProjectTask();
  }

  public OpenProjectTask withProject(Project project) {
    // Changes this task in place and returns it, while the IDE's task returns a copy.
    this.project = project;
    return this;
  }

  public OpenProjectTask withProjectName(String projectName) {
    this.projectName = projectName;
    return this;
  }

  public OpenProjectTask withProjectToClose(Project projectToClose) {
    this.projectToClose = projectToClose;
    return this;
  }
}
