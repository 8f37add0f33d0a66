// Stand-in for the IDE's module builder of the new-project wizard: the builders registered as moduleBuilder.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.HostProject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;

import java.io.File;
import java.util.List;

public abstract class ModuleBuilder {
  private static final ExtensionPointName<ModuleBuilder> EP_NAME = ExtensionPointName.create("com.intellij.moduleBuilder");
  private Sdk moduleJdk;

  public static List<ModuleBuilder> getAllBuilders() {
    return EP_NAME.getExtensionList();
  }

  public Sdk getModuleJdk() {
    return moduleJdk;
  }

  public void setModuleJdk(Sdk jdk) {
    moduleJdk = jdk;
  }

  public Project createProject(String name, String path) {
    new File(path).mkdirs();
    return new HostProject(name, path);
  }

  public ModuleWizardStep getCustomOptionsStep(WizardContext context, Disposable parentDisposable) {
    return null;
  }

  public ModuleWizardStep[] createWizardSteps(WizardContext wizardContext, ModulesProvider modulesProvider) {
    return new ModuleWizardStep[0];
  }

  /**
   * Creates no module and returns an empty list, unlike the IDE's builder, whose commit creates
   * the module in the project.
   */
  public List<Module> commit(Project project, ModifiableModuleModel model, ModulesProvider modulesProvider) {
    return List.of();
  }
}
