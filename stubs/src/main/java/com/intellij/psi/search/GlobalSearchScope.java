// Stand-in for the IDE's search scope.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public abstract class GlobalSearchScope {

  private static final class ProjectScope extends GlobalSearchScope {
    private final Project project;
    private final boolean libraries;

    ProjectScope(Project project, boolean libraries) {
      this.project = project;
      this.libraries = libraries;
    }

    @Override
    public Project getProject() {
      return project;
    }
  }

  public Project getProject() {
    return null;
  }

  public static GlobalSearchScope allScope(Project project) {
    return new ProjectScope(project, true);
  }

  public static GlobalSearchScope projectScope(Project project) {
    return new ProjectScope(project, false);
  }

  public boolean contains(com.intellij.openapi.vfs.VirtualFile file) {
    Project project = getProject();
    String base = project == null ? null : project.getBasePath();
    // Membership is just a path under the project's base path; the libraries flag is ignored, so
    // allScope includes no outside library files.
    return file != null && (base == null || file.getPath().startsWith(base.replace('\\', '/') + "/"));
  }

  public GlobalSearchScope union(GlobalSearchScope scope) {
    GlobalSearchScope self = this;
    return new GlobalSearchScope() {
      @Override
      public Project getProject() {
        return self.getProject();
      }

      @Override
      public boolean contains(com.intellij.openapi.vfs.VirtualFile file) {
        return self.contains(file) || scope.contains(file);
      }
    };
  }

  /** The files of a module: those its virtual file is marked with. */
  public static GlobalSearchScope moduleScope(com.intellij.openapi.module.Module module) {
    return new GlobalSearchScope() {
      @Override
      public Project getProject() {
        return module.getProject();
      }

      @Override
      public boolean contains(com.intellij.openapi.vfs.VirtualFile file) {
        return file != null && file.getUserData(com.intellij.openapi.module.ModuleUtilCore.KEY_MODULE) == module;
      }
    };
  }

  public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(com.intellij.openapi.module.Module module) {
    // Covers the whole project here, not just the module and its dependencies.
    return new ProjectScope(module.getProject(), true);
  }
}
