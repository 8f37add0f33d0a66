// Stand-in for the IDE's project manager: holds the default project (the settings of new projects).
package com.intellij.openapi.project;

public class ProjectManager {
  private static final ProjectManager INSTANCE = new ProjectManager();
  private final Project myDefaultProject = new HostProject("Default", null);

  public static ProjectManager getInstance() {
    return INSTANCE;
  }

  public Project getDefaultProject() {
    return myDefaultProject;
  }
}
