// Stand-in for the IDE's contributor of semantic element providers (extension point com.intellij.semContributor).
package com.intellij.semantic;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

public abstract class SemContributor {
  public static final ExtensionPointName<SemContributor> EP_NAME = ExtensionPointName.create("com.intellij.semContributor");

  protected boolean isAvailable(Project project) {
    return true;
  }

  public abstract void registerSemProviders(SemRegistrar registrar, Project project);

}
