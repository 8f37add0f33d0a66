// Stand-in for the IDE's scalable font.
package com.intellij.util.ui;

import java.awt.Font;

public class JBFont extends Font {
  private JBFont(Font font) {
    super(font);
  }

  /**
   * The IDE scales the font; this stub doesn't.
   */
  public static JBFont create(Font font) {
    return new JBFont(font);
  }

  public JBFont asBold() {
    return new JBFont(deriveFont(Font.BOLD));
  }
}
