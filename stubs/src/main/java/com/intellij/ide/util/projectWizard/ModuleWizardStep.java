// Stand-in for the IDE's step of the new-project/module wizard.
package com.intellij.ide.util.projectWizard;

public abstract class ModuleWizardStep {
  public boolean validate() {
    return true;
  }
}
