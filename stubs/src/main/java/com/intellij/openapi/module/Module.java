// Stand-in for the IDE's module of a project.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

public interface Module {
  String getName();

  Project getProject();

  /**
   * This scope takes in dependencies and libraries in this stub, while the IDE's module scope
   * covers only the module's own files.
   */
  default GlobalSearchScope getModuleScope() {
    return GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(this);
  }

  default GlobalSearchScope getModuleWithDependenciesAndLibrariesScope(boolean includeTests) {
    return GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(this);
  }
}
