// Stand-in for the IDE's run configuration made from a context, with the element it was made from.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.LocatableConfigurationBase;
import com.intellij.psi.PsiElement;

public class ConfigurationFromContext {
  private final LocatableConfigurationBase<?> myConfiguration;
  private final PsiElement mySourceElement;

  public ConfigurationFromContext(LocatableConfigurationBase<?> configuration, PsiElement sourceElement) {
    myConfiguration = configuration;
    mySourceElement = sourceElement;
  }

  public LocatableConfigurationBase<?> getConfiguration() {
    return myConfiguration;
  }
}
