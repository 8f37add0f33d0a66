// Stand-in for the IDE's trusted project locations (application service).
package com.intellij.ide.impl;

import com.intellij.openapi.application.ApplicationManager;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class TrustedPaths {
  private final Map<Path, Boolean> trusted = new HashMap<>();

  public static TrustedPaths getInstance() {
    return ApplicationManager.getApplication().getService(TrustedPaths.class);
  }

  public synchronized void setProjectPathTrusted(Path path, boolean value) {
    // Kept in memory only, while the IDE saves it.
    trusted.put(path, value);
  }
}
