// Stand-in for the IDE's run mode: headless when AWT is.
package com.intellij.idea;

public final class AppMode {
  public static boolean isHeadless() { return java.awt.GraphicsEnvironment.isHeadless(); }

  /**
   * Always false here.
   */
  public static boolean isRemoteDevHost() { return false; }
}
