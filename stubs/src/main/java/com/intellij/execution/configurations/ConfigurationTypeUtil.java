// Stand-in for the IDE's look-up of a registered run configuration type by its class.
package com.intellij.execution.configurations;

import com.intellij.openapi.extensions.ExtensionPointName;

public final class ConfigurationTypeUtil {
  private ConfigurationTypeUtil() {
  }

  public static <T extends ConfigurationType> T findConfigurationType(Class<T> type) {
    Object t = ExtensionPointName.create("com.intellij.configurationType").findFirstSafe(type::isInstance);
    if (t != null) return type.cast(t);
    throw new IllegalStateException("configuration type not registered: " + type.getName());
  }
}
