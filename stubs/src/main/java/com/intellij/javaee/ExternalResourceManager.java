// Stand-in for the IDE's registry of external XML resources.
package com.intellij.javaee;

import com.intellij.openapi.util.ModificationTracker;

public class ExternalResourceManager implements ModificationTracker {
  private static final ExternalResourceManager INSTANCE = new ExternalResourceManager();

  public static ExternalResourceManager getInstance() {
    return INSTANCE;
  }

  @Override
  public long getModificationCount() {
    return 0;
  }
}
