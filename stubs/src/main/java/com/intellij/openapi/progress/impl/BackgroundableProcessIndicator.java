// Stand-in for the IDE's progress shown in the status bar: the host keeps the shown ones in SHOWN.
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackgroundableProcessIndicator implements ProgressIndicator {
  public static final List<BackgroundableProcessIndicator> SHOWN = new CopyOnWriteArrayList<>();
  private final String myTitle;
  private volatile boolean myRunning = true;

  /**
   * cancellable is ignored, and the indicator stays in SHOWN after it finishes.
   */
  public BackgroundableProcessIndicator(Project project, String title, boolean cancellable) {
    myTitle = title;
    SHOWN.add(this);
  }

  public String getText() { return myTitle; }

  public boolean isRunning() { return myRunning; }

  public void processFinish() { myRunning = false; }
}
