// Stand-in for the IDE's Spring Initializr module builder (the Initializr web service cannot be had here).
package com.intellij.spring.boot.initializr;

import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.microservices.jvm.starters.WebStarterContext;
import com.intellij.microservices.jvm.starters.wizard.WebStarterLibrariesStep;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;

public class SpringInitializrModuleBuilder extends ModuleBuilder {
  private final WebStarterContext internalContext = new WebStarterContext();

  public WebStarterContext getInternalContext() {
    return internalContext;
  }

  @Override
  public ModuleWizardStep getCustomOptionsStep(WizardContext context, Disposable parentDisposable) {
    return new ModuleWizardStep() { };
  }

  @Override
  public ModuleWizardStep[] createWizardSteps(WizardContext wizardContext, ModulesProvider modulesProvider) {
    return new ModuleWizardStep[]{new WebStarterLibrariesStep(internalContext)};
  }
}
