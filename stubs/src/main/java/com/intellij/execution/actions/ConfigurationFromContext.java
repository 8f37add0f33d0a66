// Stand-in for the IDE's run configuration made from a context.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.LocatableConfigurationBase;
import com.intellij.psi.PsiElement;

public class ConfigurationFromContext {
  private final LocatableConfigurationBase<?> myConfiguration;

  public ConfigurationFromContext(LocatableConfigurationBase<?> configuration, PsiElement sourceElement) {
    // sourceElement is dropped, while the IDE's version keeps it.
    myConfiguration = configuration;
  }

  public LocatableConfigurationBase<?> getConfiguration() {
    return myConfiguration;
  }
}
