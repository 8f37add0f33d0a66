// Stand-in for the IDE's new-project/module wizard context.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.project.Project;

public class WizardContext {
  private final Project project;
  private final String projectFileDirectory;

  public WizardContext(Project project, String projectFileDirectory) {
    this.project = project;
    this.projectFileDirectory = projectFileDirectory;
  }

  public Project getProject() {
    return project;
  }

  public String getProjectFileDirectory() {
    return projectFileDirectory;
  }
}
