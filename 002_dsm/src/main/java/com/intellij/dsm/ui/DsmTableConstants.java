/*
 * Colours for painting the matrix and its row header. The row header uses the grid, group band,
 * cycle and forward and backward dependency colours, and the selection painter uses the selection
 * colour.
 */
package com.intellij.dsm.ui;

import java.awt.Color;

final class DsmTableConstants {
  static final Color COLOR_GRID_COLOR = new Color(0xC0C0C0);
  static final Color COLOR_DEP = new Color(0x5A8FD6);
  static final Color COLOR_CYCLE = new Color(0xE05050);
  static final Color COLOR_BCK_DEP = new Color(0xFFE08A);
  static final Color COLOR_FWD_DEP = new Color(0x9BE09B);
  static final Color COLOR_CLASS_ROW = new Color(0xFFFFFF);
  static final Color COLOR_PACKAGE_ROW = new Color(0xE8ECF2);
  static final Color COLOR_CELL_FONT = new Color(0x202020);
  static final Color COLOR_SELECTION = new Color(0xD5E3F7);
  static final Color COLOR_BAND = new Color(0x7F8FA8);

  private DsmTableConstants() {
  }
}
