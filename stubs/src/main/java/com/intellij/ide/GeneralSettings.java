// Stand-in for the IDE's general settings (application service).
package com.intellij.ide;

import com.intellij.openapi.application.ApplicationManager;

public class GeneralSettings {
  private int confirmOpenNewProject;

  public static GeneralSettings getInstance() {
    return ApplicationManager.getApplication().getService(GeneralSettings.class);
  }

  public int getConfirmOpenNewProject() {
    return confirmOpenNewProject;
  }

  public void setConfirmOpenNewProject(int value) {
    confirmOpenNewProject = value;
  }
}
