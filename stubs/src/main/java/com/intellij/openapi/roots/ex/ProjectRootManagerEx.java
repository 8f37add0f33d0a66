// Stand-in for the IDE's extended project root manager: a roots change runs its action at once.
package com.intellij.openapi.roots.ex;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.RootsChangeRescanningInfo;
import com.intellij.openapi.roots.ProjectRootManager;

public class ProjectRootManagerEx extends ProjectRootManager {
  public static ProjectRootManagerEx getInstanceEx(Project project) {
    return project.getService(ProjectRootManagerEx.class);
  }

  public void makeRootsChange(Runnable runnable, RootsChangeRescanningInfo info) {
    runnable.run();
  }
}
