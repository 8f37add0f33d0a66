package com.intellij.dsm.ui;

final class DsmTableUtil {
  private DsmTableUtil() {
  }

  /** Opacity of a dependency cell: more usages, darker cell */
  static int calculateAlpha(int dependencies) {
    return Math.min(255, 64 + (int)(48 * Math.log(dependencies) / Math.log(2)));
  }
}
