// Stand-in for the IDE's look-up of a registered run configuration type by its class.
package com.intellij.execution.configurations;

import com.intellij.ide.plugins.PluginHost;

public final class ConfigurationTypeUtil {
  private ConfigurationTypeUtil() {
  }

  public static <T extends ConfigurationType> T findConfigurationType(Class<T> type) {
    for (Object t : PluginHost.get().extensions("com.intellij.configurationType")) {
      if (type.isInstance(t)) return type.cast(t);
    }
    throw new IllegalStateException("configuration type not registered: " + type.getName());
  }
}
