// Stand-in for the IDE's combo box look: the client property names it reads.
package com.intellij.ide.ui.laf.darcula.ui;

public final class DarculaComboBoxUI {
  public static final String PAINT_VERTICAL_LINE = "paintVerticalLine";
}
