// Stand-in for the IDE's tracker of Java library changes.
package com.intellij.java.library;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;

public class JavaLibraryModificationTracker implements ModificationTracker {
  public static ModificationTracker getInstance(Project project) {
    return project.getService(JavaLibraryModificationTracker.class);
  }

  @Override
  public long getModificationCount() {
    return 0;
  }
}
