// Stand-in for the IDE's editor fonts: the plain editor font is the monospaced font.
package com.intellij.openapi.editor.colors;

import java.awt.Font;

public enum EditorFontType {
  PLAIN;

  /**
   * Fixed font here; the IDE uses the colour scheme's font.
   */
  public static Font getGlobalPlainFont() {
    return new Font(Font.MONOSPACED, Font.PLAIN, 13);
  }
}
