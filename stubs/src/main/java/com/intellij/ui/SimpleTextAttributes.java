// Stand-in for the IDE's text attributes of a coloured fragment.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Font;

public class SimpleTextAttributes {
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(Font.PLAIN, null);
  /**
   * Fixed grey; the IDE uses the theme's inactive text colour.
   */
  public static final SimpleTextAttributes GRAYED_ATTRIBUTES = new SimpleTextAttributes(Font.PLAIN, Color.GRAY);
  public static final SimpleTextAttributes GRAY_ATTRIBUTES = GRAYED_ATTRIBUTES;

  private final int myStyle;
  private final Color myFgColor;

  public SimpleTextAttributes(int style, Color fgColor) {
    myStyle = style;
    myFgColor = fgColor;
  }

  public int getStyle() {
    return myStyle;
  }

  public Color getFgColor() {
    return myFgColor;
  }
}
