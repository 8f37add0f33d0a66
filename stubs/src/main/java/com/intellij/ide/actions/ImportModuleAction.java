// Stand-in for the IDE's import-module action: the import providers registered.
package com.intellij.ide.actions;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.projectImport.ProjectImportProvider;

import java.util.List;

public class ImportModuleAction {
  private static final ExtensionPointName<ProjectImportProvider> EP = ExtensionPointName.create("com.intellij.projectImportProvider");

  public static List<ProjectImportProvider> getProviders(Project project) {
    // Ignores the project, so no provider is filtered out.
    return EP.getExtensionList();
  }
}
