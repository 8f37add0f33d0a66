// Stand-in for the IDE's progress manager.
package com.intellij.openapi.progress;

public class ProgressManager {
  private static final ProgressManager INSTANCE = new ProgressManager();

  public static ProgressManager getInstance() {
    return INSTANCE;
  }

  /**
   * Never throws here, unlike the IDE's cancellation check.
   */
  public static void checkCanceled() {
  }
}
