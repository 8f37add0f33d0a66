// Stand-in for the IDE's context of a performance-script playback: the project the commands act on.
package com.intellij.openapi.ui.playback;

import com.intellij.openapi.project.Project;

public class PlaybackContext {
  private Project project;

  public PlaybackContext(Project project) {
    this.project = project;
  }

  public Project getProject() {
    return project;
  }

  public void setProject(Project project) {
    this.project = project;
  }
}
