// Stand-in for the IDE's run configuration factory of a configuration type.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class ConfigurationFactory {
  private final ConfigurationType myType;

  protected ConfigurationFactory(ConfigurationType type) {
    myType = type;
  }

  public ConfigurationType getType() {
    return myType;
  }

  public abstract LocatableConfigurationBase<?> createTemplateConfiguration(Project project);

  /** The class of the options (state) the factory's configurations keep. */
  public Class<?> getOptionsClass() {
    return null;
  }
}
