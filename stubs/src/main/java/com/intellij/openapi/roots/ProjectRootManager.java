// Stand-in for the IDE's project root manager (project service): the project SDK.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

public class ProjectRootManager {
  private Sdk projectSdk;
  private Project project;

  public ProjectRootManager() {
  }

  public ProjectRootManager(Project project) {
    this.project = project;
  }

  public ProjectFileIndex getFileIndex() {
    return new ProjectFileIndex(project);
  }

  public static ProjectRootManager getInstance(Project project) {
    return project.getService(ProjectRootManager.class);
  }

  public Sdk getProjectSdk() {
    return projectSdk;
  }

  public void setProjectSdk(Sdk sdk) {
    projectSdk = sdk;
  }

  private final java.util.List<com.intellij.openapi.roots.libraries.Library> libraries = new java.util.ArrayList<>();

  /** The project's libraries (the stand-in host's library table). */
  public java.util.List<com.intellij.openapi.roots.libraries.Library> getLibraries() {
    return libraries;
  }
}
