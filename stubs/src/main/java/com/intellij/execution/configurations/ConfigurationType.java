// Stand-in for the IDE's run configuration type (registered under com.intellij.configurationType).
package com.intellij.execution.configurations;

public interface ConfigurationType {
  String getDisplayName();

  ConfigurationFactory[] getConfigurationFactories();
}
