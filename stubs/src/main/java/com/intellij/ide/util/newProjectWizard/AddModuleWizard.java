// Stand-in for the IDE's add-module wizard: only its context.
package com.intellij.ide.util.newProjectWizard;

import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.project.Project;
import com.intellij.projectImport.ProjectImportProvider;

public class AddModuleWizard {
  private final WizardContext wizardContext;

  /**
   * Ignores the providers, unlike the IDE's wizard.
   */
  public AddModuleWizard(Project project, String filePath, ProjectImportProvider... providers) {
    wizardContext = new WizardContext(project, filePath);
  }

  public WizardContext getWizardContext() {
    return wizardContext;
  }
}
