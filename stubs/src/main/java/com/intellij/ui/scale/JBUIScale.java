// Stand-in for the IDE's HiDPI scaling: scale factor 1.
package com.intellij.ui.scale;

public final class JBUIScale {
  private JBUIScale() {
  }

  public static int scale(int i) {
    return i;
  }
}
