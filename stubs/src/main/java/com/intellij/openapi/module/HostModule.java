// Stand-in for a module of an open project in the IDE: a name and the project it belongs to.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public class HostModule implements Module {
  private final String name;
  private final Project project;

  public HostModule(String name, Project project) {
    this.name = name;
    this.project = project;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Project getProject() {
    return project;
  }

  @Override
  public String toString() {
    return name;
  }
}
