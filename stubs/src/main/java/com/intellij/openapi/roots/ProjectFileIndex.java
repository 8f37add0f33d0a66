// Stand-in for the IDE's project file index: a file's module is the one whose source roots hold it.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class ProjectFileIndex {
  private final Project myProject;

  public ProjectFileIndex(Project project) {
    myProject = project;
  }

  /**
   * Matches source roots only, unlike the IDE, which matches content roots.
   */
  public Module getModuleForFile(VirtualFile file) {
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      for (String url : ModuleRootManager.getInstance(module).getSourceRootUrls()) {
        if (file.getUrl().startsWith(url.endsWith("/") ? url : url + "/")) return module;
      }
    }
    return null;
  }
}
