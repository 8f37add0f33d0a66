// Stand-in for the IDE's provider of a project's modules.
package com.intellij.openapi.roots.ui.configuration;

public interface ModulesProvider {
  ModulesProvider EMPTY_MODULES_PROVIDER = new ModulesProvider() { };
}
